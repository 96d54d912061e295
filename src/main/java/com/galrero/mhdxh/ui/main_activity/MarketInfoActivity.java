/*
 * Shows quote lists for market tabs and requests live data for the visible rows. Each onResume
 * rebuilds the tabs from app's home markets, may switch to the tab named by app.pendingCount, then
 * calls refreshList to fill stocks for the selected tab and loadNextPage to send a batch request
 * for the current window, whose replies go to MarketInfoHandler. A tab's codes come from its rules
 * or, for tab ids 602, 604 and 605, from ini files cached in app lists. Horizontally scrolling
 * rows register in itemList so that a scroll on one row is mirrored to the others.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.adapter.AppHolder;
import com.galrero.mhdxh.adapter.OptionListAdapter;
import com.galrero.mhdxh.adapter.TextItemAdapter;
import com.galrero.mhdxh.app.ActivityStack;
import com.galrero.mhdxh.data.Category;
import com.galrero.mhdxh.data.CategoryRule;
import com.galrero.mhdxh.data.ContractKey;
import com.galrero.mhdxh.data.StockEntry;
import com.galrero.mhdxh.download.PacketBuilder;
import com.galrero.market.tools.DataUtils;
import com.galrero.market.tools.IniFile;
import com.galrero.market.tools.ValueFormatter;
import com.galrero.mhdxh.ui.activity.BaseActivity;
import com.galrero.mhdxh.view.CHScrollView;
import com.galrero.mhdxh.wheel.widget.MHSVListView;

import java.util.ArrayList;
import java.util.List;

public class MarketInfoActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	//查询行情
	private ImageView searchImage;
	private TextView middleText;
	//市场分类
	public ArrayList categories;
	/**
	 * Adapter for the tab strip over categories. onResume sets its selected position from
	 * selectedIndex after rebuilding the tabs.
	 */
	TextItemAdapter categoryAdapter;
	private MHSVListView categoryList;
	private ListView listView;

	private View headView;

	/**
	 * Rows for the selected tab. This list is handed to listAdapter in initListView, and
	 * refreshList clears and refills it in place rather than replacing it.
	 */
	public ArrayList stocks;
	OptionListAdapter listAdapter;

	/**
	 * itemCount mirrors stocks.size(). pageStart and pageSize bound the window that loadNextPage
	 * requests. scrollToTop asks refreshList to jump back to the first row.
	 */
	int itemCount = 0;
	int pageStart = 0;
	int pageSize = 20;
	boolean scrollToTop = false;

	private AppHolder headerAdapter;

	public ArrayList displayRows;

	/**
	 * Index 0 holds the value returned by the last batch request sent from loadNextPage. Index 1
	 * is not written in this class.
	 */
	public int resultCount[];
	/**
	 * Kept across resumes, so the same tab stays selected unless app.pendingCount names a
	 * different one.
	 */
	int selectedIndex = 0;

	public boolean pendingFlag = false;
	public Dialog loadingDialog;
	/**
	 * Registered as the app's trade handler just before each batch request in loadNextPage, and
	 * cleared again in onPause.
	 */
	public Handler handler = new MarketInfoHandler(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xh_marketinfo_activity);

		searchImage = (ImageView) findViewById(R.id.makinfo_search_img);
		middleText = (TextView) findViewById(R.id.makinfo_middle_tv);


		searchImage.setVisibility(View.VISIBLE);
		middleText.setVisibility(View.VISIBLE);

		searchImage.setOnClickListener(this);

		resultCount = new int[2];
		displayRows = new ArrayList();

		// itemList is not declared here. It collects the horizontally scrolling rows, and it is
		// emptied so that only rows registered by this screen take part in scroll mirroring.
		if (itemList == null) {
			itemList = new ArrayList();
		}
		itemList.clear();

		headerAdapter = new AppHolder(this);

		categories = new ArrayList();
		categoryList = (MHSVListView) findViewById(R.id.hlv_listview);
		categoryAdapter = new TextItemAdapter(app, categories);
		categoryList.setAdapter(categoryAdapter);
		// The tab click listener receives this activity so it can change the selection and refresh
		// the list.
		categoryList.setOnItemClickListener(new MarketInfoTabClickListener(this));

		initListView();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The spinner stays up until hideProgress runs. loadNextPage calls it directly when there
		// is nothing to request.
		showProgress();
		scrollToTop = false;

		if (categories != null) {
			categories.clear();

			int marketCount = app.getHomeMarketCount();

			for (int i = 0; i < marketCount; i++) {
				// The id string is parsed as a number. A home market whose id parses to 600 never
				// becomes a tab.
				int category = DataUtils.parseIntSafe(app.getHomeMarket(i).id);
				if (category == 600) {
					continue;
				}

				Category cat = new Category();
				cat.name = app.getHomeMarket(i).name;
				cat.id = app.getHomeMarket(i).id;
				cat.url = app.getHomeMarket(i).url;
				// With no recommendList of its own, the entry borrows one from the first
				// app.markets entry whose code matches, ignoring case. It fills link from there
				// too, which can keep it out of the tabs.
				if (app.getHomeMarket(i).rules == null
						|| app.getHomeMarket(i).rules.size() == 0) {
					for (int j = 0; j < app.markets.size(); j++) {
						if (cat.id.equalsIgnoreCase(((Category) app.markets
								.get(j)).id)) {
							cat.rules = ((Category) app.markets.get(j)).rules;
							if (cat.url == null || cat.url.isEmpty()) {
								cat.url = ((Category) app.markets.get(j)).url;
							}
							break;
						}
					}
				} else {
					cat.rules = app.getHomeMarket(i).rules;
				}
				cat.flag = app.getHomeMarket(i).flag;
				cat.type = app.getHomeMarket(i).type;
				cat.order = app.getHomeMarket(i).order;
				// Only entries without a url become tabs. An entry that has its own url, or one
				// that borrowed a url from app.markets, is dropped.
				if (cat.url == null || cat.url.isEmpty()) {
					categories.add(cat);
				}
			}
		}

		// A positive pendingCount is read as a tab id. For example, 604 selects the tab whose id
		// parses to 604. The counter is then reset to 0 so later resumes keep the user's own
		// choice, and the list returns to its top at page 0. If no tab matches, the earlier
		// selectedIndex stays.
		if (app.pendingCount > 0) {
			for (int i = 0; i < categories.size(); i++) {
				int category = DataUtils.parseIntSafe(((Category) categories.get(i)).id);
				if (app.pendingCount == category) {
					selectedIndex = i;
					break;
				}
			}
			app.pendingCount = 0;

			categoryList.setSelection(selectedIndex);
			scrollToTop = true;
			pageStart = 0;
		}

		categoryAdapter.setSelectedPosition(selectedIndex);
		categoryAdapter.notifyDataSetChanged();

		// refreshList must fill stocks before loadNextPage reads its window from it.
		refreshList();

		loadNextPage();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().finishActivity(this);
	}

	// 列表数据更新后刷新条目数与显示
	final void notifyListChanged() {
		// Callers must do this after changing stocks, so the adapter redraws and itemCount agrees
		// with the list.
		itemCount = stocks.size();
		listAdapter.notifyDataSetChanged();
	}

	private void initListView() {
		showProgress();

		CHScrollView itemTitle = (CHScrollView) findViewById(R.id.item_scroll_title);
		headView = findViewById(R.id.hv_head);

		// 字段宽度设置
		DisplayMetrics dm = ValueFormatter.getDisplayMetrics(this);
		// Column widths scale with the screen. At 1080 px the name column item1 gets 1080*27/100 =
		// 291 px, and each of the ten header columns gets 216 px.
		int width = dm.widthPixels;

		View item1 = findViewById(R.id.item1);
		ViewGroup.LayoutParams params1 = item1.getLayoutParams();
		params1.width = width * 27 / 100;
		item1.setLayoutParams(params1);

		// Header columns hv_head_item1 to hv_head_item10 are looked up by resource name, so each
		// of them must exist in this layout.
		for (int i = 0; i < 10; ++i) {
			String nameStr = String.format("hv_head_item%d", i + 1);
			View item = headView.findViewById(getResources()
					.getIdentifier(nameStr, "id", getPackageName()));
			ViewGroup.LayoutParams params = item.getLayoutParams();
			params.width = width * 20 / 100;
			item.setLayoutParams(params);
		}

		// The title row is registered first, so onScrollViewAttached can copy its horizontal
		// offset to rows added later.
		itemList.add(itemTitle);

		listView = (ListView) findViewById(R.id.lv_mystock);
		stocks = new ArrayList();
		listAdapter = new OptionListAdapter(app, this, stocks);
		listView.setAdapter(listAdapter);

		listView.setOnScrollListener(new MarketInfoScrollListener(this));

	}

	/**
	 * Rebuilds stocks for the tab at selectedIndex. The tab id picks the source: 601 and 603 give
	 * nothing, 602, 604 and 605 read cached ini lists, and any other id reads the tab's rules.
	 * Each source turns market and code keys into rows through app.marketDataArray. An
	 * out-of-range selectedIndex leaves the list untouched.
	 */
	final void refreshList() {
		Category category = null;

		if (selectedIndex >= 0 && selectedIndex < categories.size()) {
			category = (Category) categories.get(selectedIndex);
		}

		if (category != null) {
			displayRows.clear();
			stocks.clear();
			// The list learns of the clearing at once, as the branches below may return early.
			notifyListChanged();
			int cat = DataUtils.parseIntSafe(category.id);
			if (cat == 601 || cat == 603) {
			} else if (cat == 602) {
				// The code list is loaded from 1000.ini only while the cached list is empty. Once
				// filled it is reused from app, so later edits to the file are not reread.
				if (app.stockList1000.size() <= 0) {
					IniFile initFile = new IniFile();
					initFile.load(getApplicationContext(), "1000.ini");
					// Keys "1" to "100" are read in order. Each value is "market,code", so "5,ABC"
					// gives market 5 and code ABC. The first key whose value splits into fewer
					// than two fields ends the read. A missing key returns "", which splits into
					// one field, so the read stops there.
					for (int i = 0; i < 100; i++) {
						String keyValue = "国内期货主力";
						String key = String.valueOf(i + 1);
						String defaultValue = "";
						String readString = initFile.getValue(keyValue, key,
								defaultValue);
						String[] items = readString.split(",");
						if (items.length < 2)
							break;

						ContractKey item = new ContractKey();
						item.marketId = (short) DataUtils.parseIntSafe(items[0]);
						item.code = items[1];
						app.stockList1000.add(item);
					}
				}

				if (app.stockList1000 == null || app.stockList1000.size() <= 0) {
					// Returning here leaves the list empty and skips the scroll reset below.
					return;
				}

				// Entries with a non-positive market are skipped. The market is found by a linear
				// scan over the first min(marketCount, 100) slots of marketDataArray. An entry
				// whose market is not found adds no rows.
				for (int i = 0; i < app.stockList1000.size(); i++) {
					short market = ((ContractKey) app.stockList1000.get(i)).marketId;
					String code = ((ContractKey) app.stockList1000.get(i)).code;
					if (market <= 0)
						continue;
					int index = -1;

					for (int j = 0; j < app.marketCount
							&& j < 100; j++) {
						if (market == app.marketDataArray[j].marketId) {
							index = j;
							break;
						}
					}
					if (index >= 0 && index < app.marketCount) {
						ArrayList list = new ArrayList();
						list = app.marketDataArray[index].getStocksByCode(market, code);
						stocks.addAll(list);
					}
				}

			} else if (cat == 604) {
				// Same scheme as tab 602, read from yhzl.ini section YHZL and cached in
				// app.pendingList.
				if (app.pendingList.size() <= 0) {
					IniFile initFile = new IniFile();
					initFile.load(getApplicationContext(), "yhzl.ini");
					for (int i = 0; i < 100; i++) {
						String keyValue = "YHZL";
						String key = String.valueOf(i + 1);
						String defaultValue = "";
						String readString = initFile.getValue(keyValue, key,
								defaultValue);
						String[] items = readString.split(",");
						if (items.length < 2)
							break;

						ContractKey item = new ContractKey();
						item.marketId = (short) DataUtils.parseIntSafe(items[0]);
						item.code = items[1];
						app.pendingList.add(item);
					}
				}

				if (app.pendingList == null
						|| app.pendingList.size() <= 0) {
					return;
				}

				for (int i = 0; i < app.pendingList.size(); i++) {
					short market = ((ContractKey) app.pendingList
							.get(i)).marketId;
					String code = ((ContractKey) app.pendingList.get(i)).code;
					if (market <= 0)
						continue;
					int index = -1;

					for (int j = 0; j < app.marketCount
							&& j < 100; j++) {
						if (market == app.marketDataArray[j].marketId) {
							index = j;
							break;
						}
					}
					if (index >= 0 && index < app.marketCount) {
						ArrayList list = new ArrayList();
						list = app.marketDataArray[index].getStocksByCode(market, code);
						stocks.addAll(list);
					}
				}
			} else if (cat == 605) {
				// Each value is "markets,code", where markets is a '|'-separated list of up to 50
				// market ids and the one code applies to each. For example, "3|7,*" yields keys
				// (3,"*") and (7,"*"). An empty markets field skips that key, while a value with
				// fewer than two fields ends the read.
				if (app.simulatedTrades.size() <= 0) {
					IniFile initFile = new IniFile();
					initFile.load(getApplicationContext(), "monijiaoyi.ini");
					for (int i = 0; i < 100; i++) {
						String keyValue = "MNJY";
						String key = String.valueOf(i + 1);
						String defaultValue = "";
						String readString = initFile.getValue(keyValue, key,
								defaultValue);
						String[] items = readString.split(",");
						if (items.length < 2)
							break;
						String key_item = items[0];
						if (key_item == null || key_item.isEmpty())
							continue;

						String keyType = items[1];
						for (int k = 0; k < 50; k++) {
							String key_market = DataUtils.getIndexedField(key_item,
									k + 1, '|');
							if (key_market.isEmpty())
								break;
							ContractKey item = new ContractKey();
							item.marketId = (short) DataUtils
									.parseIntSafe(key_market);
							item.code = keyType;
							app.simulatedTrades.add(item);
						}

					}
				}

				if (app.simulatedTrades == null
						|| app.simulatedTrades.size() <= 0) {
					return;
				}

				for (int i = 0; i < app.simulatedTrades.size(); i++) {
					short market = ((ContractKey) app.simulatedTrades
							.get(i)).marketId;
					String code = ((ContractKey) app.simulatedTrades.get(i)).code;
					if (market <= 0)
						continue;
					int index = -1;

					for (int j = 0; j < app.marketCount
							&& j < 100; j++) {
						if (market == app.marketDataArray[j].marketId) {
							index = j;
							break;
						}
					}
					if (index >= 0 && index < app.marketCount) {
						ArrayList list = new ArrayList();
						// A "*" code takes every stock of the market instead of looking up one
						// code.
						if (code.equalsIgnoreCase("*")) {
							list = app.marketDataArray[index].getStocks(market);
						} else {
							list = app.marketDataArray[index].getStocksByCode(market,
									code);
						}
						stocks.addAll(list);
					}
				}
			} else {
				// 显示协议中的合约
				ArrayList recommendList = category.rules;
				if (recommendList == null) {
					return;
				}

				for (int i = 0; i < recommendList.size()
						&& i < 100; i++) {
					CategoryRule rec = (CategoryRule) recommendList.get(i);
					int market = DataUtils.parseIntSafe(rec.marketId);
					if (market <= 0)
						continue;
					int index = -1;

					for (int j = 0; j < app.marketCount
							&& j < 100; j++) {
						if (market == app.marketDataArray[j].marketId) {
							index = j;
							break;
						}
					}
					if (index < 0 || index >= app.marketCount) {
						continue;
					}

					if (rec.category.equalsIgnoreCase("MarketAndCode")) {
						ArrayList list = new ArrayList();
						String code = rec.code;
						list = app.marketDataArray[index].getStocksByCode(market, code);
						stocks.addAll(list);
					} else if (rec.category.equalsIgnoreCase("MarketAndGroup")) {
						ArrayList list = new ArrayList();
						String group = rec.groupCode;
						list = app.marketDataArray[index].getStocksByGroup(market, group);
						stocks.addAll(list);
					} else if (rec.category.equalsIgnoreCase("Market")) {
						ArrayList list = new ArrayList();
						list = app.marketDataArray[index].getStocks(market);
						stocks.addAll(list);
					}
				}
			}

			itemCount = stocks.size();

			// Header columns 9 and 10 are hidden for every tab that reaches this point.
			View header = headView.findViewById(getResources()
					.getIdentifier("hv_head_item9", "id", getPackageName()));
			header.setVisibility(View.GONE);
			header = headView.findViewById(getResources().getIdentifier(
					"hv_head_item10", "id", getPackageName()));
			header.setVisibility(View.GONE);

			// The numeric tab id is passed here, not a row index.
			listAdapter.setSelectedPosition(cat);
			listAdapter.notifyDataSetChanged();

			// The jump to the top happens only when onResume asked for it. An early return above
			// leaves the flag set until a later refresh gets this far.
			if (scrollToTop) {
				listView.setSelection(0);
				scrollToTop = false;
			}
		}

	}

	/**
	 * Requests quotes for stocks from pageStart up to pageSize. pageSize is raised to at least
	 * pageStart + 15 and is never lowered here. For example, with pageStart 0 and pageSize 20 it
	 * requests rows 0 to 19. With pageStart 30 it raises pageSize to 45 and requests rows 30 to
	 * 44.
	 */
	final void loadNextPage() {
		if (stocks != null && stocks.size() > 0) {
			ArrayList itemList = new ArrayList();

			if (pageSize < pageStart + 15) {
				pageSize = pageStart + 15;
			}

			for (int i = pageStart; i < stocks.size() && i < pageSize; i++) {
				StockEntry item = (StockEntry) stocks.get(i);
				ContractKey stock = new ContractKey(item.marketId, item.code,
						item.type, item.name);

				itemList.add(stock);
			}

			// The handler is installed before the request, so replies can reach this screen.
			app.setTradeHandler(handler);
			resultCount[0] = PacketBuilder.sendBatchRequest(app.pushClient,
					itemList, itemList.size());
		} else {
			// Nothing to request, so no reply would close the spinner.
			hideProgress();
		}
	}

	/**
	 * Any dialog that is showing is dropped and a new one is built. A dialog that is not showing,
	 * for example one the user cancelled, stays in the field and is shown again.
	 */
	protected final void showProgress() {
		hideProgress();
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.AlertDialogStyle);
			loadingDialog.setContentView(R.layout.list_loading);
			loadingDialog.setCancelable(true);
		}
		loadingDialog.show();
	}

	/**
	 * The field is cleared only when the dialog was showing at the time of the call.
	 */
	protected final void hideProgress() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
			case R.id.makinfo_search_img:{
				startActivity(new Intent(this, FastSearchActivity.class));
			}
			break;
        }

	}
	/**
	 * Copies one row's scroll position to every registered row except the one held in scrollView,
	 * so all columns stay aligned.
	 */
	@Override
	public final void onScrollPositionChanged(int left, int top) {
		for (CHScrollView scrollView2 : (List<CHScrollView>) itemList) {
			if (scrollView != scrollView2) {
				scrollView2.smoothScrollTo(left, top);
			}
		}
	}

	/**
	 * A newly attached row takes the horizontal offset of the last registered row. The scroll is
	 * posted to listView so that it runs after the row is laid out.
	 */
	@Override
	public final void onScrollViewAttached(CHScrollView scrollView) {
		if (!itemList.isEmpty()) {
			int last = itemList.size() - 1;
			CHScrollView scrollViewTmp = (CHScrollView) itemList.get(last);
			int left = scrollViewTmp.getScrollX();
			if (left != 0) {
				listView.post(new MarketInfoScrollRestoreTask(this, scrollView, left));
			}
		}
		itemList.add(scrollView);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		boolean flag = pendingFlag;
	}

	/**
	 * Returns false without calling the superclass, so this screen handles no key events itself.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	/**
	 * Undoes what loadNextPage set up: the spinner closes, the trade handler is cleared, and a
	 * batch request with no items is sent.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		hideProgress();
		app.setTradeHandler(null);
		PacketBuilder.sendBatchRequest(app.pushClient, null, 0);
	}

}
