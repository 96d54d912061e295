/*
 * Shows the user's watchlist from app.getMyStocks() and requests quotes for one window of it.
 * onResume re-reads the list, builds StockEntry rows for the adapter, switches between the add
 * prompt and the list, and calls loadPage. loadPage sends a batch request built from stockList,
 * whose replies go to MyStockHandler. onCreate shows an update dialog when app.needsUpdate() is
 * true and app.isInitialized is still false. Horizontally scrolling rows register in itemList so
 * their scroll positions stay aligned, and onPause clears the handler and sends an empty batch
 * request.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.adapter.StockListAdapter;
import com.galrero.mhdxh.data.ContractKey;
import com.galrero.mhdxh.data.StockEntry;
import com.galrero.mhdxh.download.PacketBuilder;
import com.galrero.market.tools.ValueFormatter;
import com.galrero.mhdxh.ui.activity.BaseActivity;
import com.galrero.mhdxh.ui.activity.HeadEditActivity;
import com.galrero.mhdxh.view.CHScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选
 */
public class MyStockActivity extends BaseActivity implements
        View.OnClickListener {

    //编辑
    private TextView editButton;
    //搜索
    private TextView searchText;
    //页面名称
    private TextView titleText;
    //搜索
    private ImageView searchImage;
    //添加自选
    private TextView addOptionText;
    //liebiao
    private LinearLayout listLayout;

    /**
     * Watchlist screen. The stocks come from app.getMyStocks(), and quotes are requested for the
     * visible page.
     */
    public ArrayList stockList;
    private View headView;
    private ListView listView;
    private ContractKey emptyStock;
    /**
     * Display rows for the adapter, rebuilt from stockList in each onResume, so both lists hold
     * the same number of entries after a resume.
     */
    public ArrayList stockItems;
    StockListAdapter listAdapter;

    /**
     * stockCount tracks the watchlist size. pageStart and pageSize bound the window that loadPage
     * requests.
     */
    int stockCount = 0;
    int pageStart = 0;
    int pageSize = 20;

    /**
     * Index 0 holds the value returned by the last batch request sent from loadPage.
     */
    public int resultCount[];
    public boolean versionIgnored = false;

    public Dialog progressDialog;

    /**
     * Installed as the app's trade handler in loadPage and cleared in onPause.
     */
    public Handler handler = new MyStockHandler(this);
    private PopupWindow popupWindow;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optional);

        context = this;

        resultCount = new int[2];

        if (emptyStock == null) {
            emptyStock = new ContractKey();
        }
        stockList = app.getMyStocks();
        stockCount = stockList.size();

        if (itemList == null) {
            itemList = new ArrayList();
        }
        // Emptied so that only rows registered by this screen take part in scroll mirroring.
        itemList.clear();
        initViews();
        // showUpdateDialog sets app.isInitialized, so this check passes at most once for as long
        // as that flag stays set.
        if (app.needsUpdate() && !app.isInitialized) {

            showUpdateDialog(app.lastVersion);
        }

    }

    private void initViews() {
        editButton = (TextView) findViewById(R.id.header_left_edit);
        searchText = (TextView) findViewById(R.id.header_right_search);
        searchText.setVisibility(View.GONE);

        searchImage = (ImageView) findViewById(R.id.header_search_img);
        searchImage.setVisibility(View.VISIBLE);

        titleText = (TextView) findViewById(R.id.header_middle_textview);
        titleText.setText("自选");

        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(this);
        searchImage.setOnClickListener(this);

        addOptionText = (TextView) findViewById(R.id.tv_myoption_add);
        addOptionText.setOnClickListener(this);
        listLayout = (LinearLayout) findViewById(R.id.llayout_hlist);

        // An empty watchlist shows only the add prompt, and a non-empty one shows only the list.
        if (stockCount <= 0) {
            addOptionText.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            addOptionText.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }

        CHScrollView itemTitle = (CHScrollView) findViewById(R.id.item_scroll_title);
        headView = findViewById(R.id.hv_head);

        //字段宽度设置
        DisplayMetrics dm = ValueFormatter.getDisplayMetrics(this);
        // At 1080 px the name column item1 gets 1080*27/100 = 291 px, and each of the eight header
        // columns gets 1080*9/40 = 243 px.
        int width = dm.widthPixels;

        View item1 = findViewById(R.id.item1);
        ViewGroup.LayoutParams params1 = item1.getLayoutParams();
        params1.width = width * 27 / 100;
        item1.setLayoutParams(params1);


        for (int i = 0; i < 8; ++i) {
            String nameStr = String.format("hv_head_item%d", i + 1);
            View item = headView.findViewById(getResources()
                    .getIdentifier(nameStr, "id", getPackageName()));
            ViewGroup.LayoutParams params = item.getLayoutParams();
            params.width = width * 9 / 40;
            item.setLayoutParams(params);
        }

        // The title row is registered first, so rows attached later copy its horizontal offset.
        itemList.add(itemTitle);

        listView = (ListView) findViewById(R.id.lv_mystock);
        stockItems = new ArrayList();
        listAdapter = new StockListAdapter(this, stockItems);
        listView.setAdapter(listAdapter);

        listView.setOnScrollListener(new MyStockScrollListener(this));

    }

    // 列表数据更新后刷新条目数与显示
    final void notifyListChanged() {
        stockCount = stockItems.size();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * The loop is bounded by stockItems.size() but indexes stockList. This holds because onResume
     * builds both lists to the same length. pageSize is raised to at least pageStart + 15, so
     * pageStart 30 requests items 30 to 44.
     */
    final void loadPage() {
        ArrayList itemList = new ArrayList();
        if (pageSize < pageStart + 15) {
            pageSize = pageStart + 15;
        }
        for (int i = pageStart; i < stockItems.size() && i < pageSize; i++) {
            itemList.add(stockList.get(i));
        }
        app.setTradeHandler(handler);
        resultCount[0] = PacketBuilder.sendBatchRequest(app.pushClient,
                itemList, itemList.size());
    }

    @Override
    protected void onResume() {
        // The spinner depends on the list read before this resume, so returning to an empty
        // watchlist shows no spinner.
        if (stockList != null && stockList.size() > 0) {
            showProgress();
        }

        stockList = app.getMyStocks();
        stockCount = stockList.size();
        stockItems.clear();
        // StockEntry rows copy market, code, name and type from each ContractKey. The adapter draws
        // from these rows, while requests use stockList.
        for (int i = 0; i < stockCount; ++i) {
            ContractKey stock = (ContractKey) stockList.get(i);
            StockEntry item = new StockEntry();
            item.marketId = stock.marketId;
            item.code = stock.code;
            item.name = stock.name;
            item.type = stock.type;
            stockItems.add(item);
        }
        listAdapter.notifyDataSetChanged();

        if (stockCount <= 0) {
            addOptionText.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            addOptionText.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }

        // The adapter rows must be rebuilt before this, since loadPage bounds its loop by
        // stockItems.
        loadPage();
        super.onResume();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_myoption_add: {
                startActivity(new Intent(this, FastSearchActivity.class));
            }
            break;
            case R.id.header_left_edit: {
                startActivity(new Intent(this, HeadEditActivity.class));
            }
            break;
            //搜索
            case R.id.header_search_img: {
                startActivity(new Intent(this, FastSearchActivity.class));
            }
            break;
        }
    }

    protected final void showProgress() {
        hideProgress();
        if (progressDialog == null) {

            progressDialog = new Dialog(this, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.list_loading);
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    protected final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public final void onScrollPositionChanged(int left, int top) {
        // Copies one row's scroll position to every registered row except the one held in
        // scrollView.
        for (CHScrollView scrollView2 : (List<CHScrollView>) itemList) {
            if (scrollView != scrollView2) {
                scrollView2.smoothScrollTo(left, top);
            }
        }
    }

    @Override
    public final void onScrollViewAttached(CHScrollView scrollView) {
        if (!itemList.isEmpty()) {
            int last = itemList.size() - 1;
            CHScrollView scrollViewTmp = (CHScrollView) itemList.get(last);
            int left = scrollViewTmp.getScrollX();
            if (left != 0) {
                listView.post(new MyStockScrollRestoreTask(this, scrollView, left));
            }
        }
        itemList.add(scrollView);
    }


    void showUpdateDialog(String msg) {
        // Setting this flag first keeps onCreate from opening the dialog again. The dialog cannot
        // be cancelled, so one of its three buttons must close it.
        app.isInitialized = true;
        DialogInterface.OnClickListener dlistener = new HomeDownloadDialogListener(this);
        DialogInterface.OnClickListener ignoreListener = new MyStockConfirmDialogListener(this);
        DialogInterface.OnClickListener dismissListener = new MyStockDismissDialogListener(this);
        AlertDialog alert = new AlertDialog.Builder(context).setTitle("提示")
                .setMessage(msg).setCancelable(false).setPositiveButton("下载更新", dlistener)
                .setNeutralButton("不再提示该版本", ignoreListener).setNegativeButton("忽略", dismissListener).create();
        alert.show();
    }

    @Override
    protected void onPause() {
        // The spinner closes, the trade handler is cleared, and a batch request with no items is
        // sent, reversing what loadPage set up.
        super.onPause();
        hideProgress();
        app.setTradeHandler(null);
        PacketBuilder.sendBatchRequest(app.pushClient, null, 0);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

    }
}
