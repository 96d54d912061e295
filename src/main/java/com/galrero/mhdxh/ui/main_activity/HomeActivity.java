/*
 * Builds the home tab: a paged grid of market entries taken from app.homeMarkets, a news list that
 * opens NewsDetailActivity for the tapped item, and header buttons that open the About, Settings
 * and full message-list screens. onCreate wires the views, reads the message-centre ids from
 * defaultConfig.ini and may show the update dialog. Each onResume rebuilds the grid pages from
 * app.homeMarkets and starts a HomeDataRefreshTask on a new thread. The handler field is built
 * with this activity, and MainTabActivity.showUpdate reads it to pass update prompts in.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.adapter.HomeGridAdapter;
import com.galrero.mhdxh.adapter.NewsReportAdapter;
import com.galrero.mhdxh.model.NewsItem;
import com.galrero.market.tools.IniFile;
import com.galrero.market.tools.ScrollLayout;
import com.galrero.mhdxh.ui.activity.NewsDetailActivity;
import com.galrero.mhdxh.ui.activity.ProgressActivity;
import com.galrero.mhdxh.view.PageControlView;

import java.util.ArrayList;

public class HomeActivity extends ProgressActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView editImage;
	private TextView titleView;
	private TextView settingsView;
	private TextView moreView;
	private PageControlView pageControl;
	Context homeContext;
	ScrollLayout scrollLayout;
	ArrayList gridItems;		
	ListView newsList;
	String[] messageCenterIds;
	ArrayList loadedItems;
	TextView noUpdateView;
	NewsReportAdapter newsAdapter;
	/**
	 * Built with the activity instance itself. MainTabActivity.showUpdate reads this field to post
	 * messages here, so it must stay visible to the package.
	 */
	Handler handler = new HomeMessageHandler(this);
	
	ArrayList newsItems;
	
	/**
	 * Sets app.isInitialized before showing, so the check at the end of onCreate keeps the dialog
	 * from appearing again on a later create. The dialog is not cancelable, so one of its three
	 * buttons must be pressed to close it.
	 */
	void showUpdateDialog(String lastVersion) {
		app.isInitialized = true;
		AlertDialog.Builder dialog = new AlertDialog.Builder(homeContext);
		dialog.setTitle("提示").setMessage(lastVersion).setCancelable(false)
				.setPositiveButton("下载更新", new HomeDownloadDialogListener(this))
				.setNeutralButton("不再提示该版本", new HomeConfirmDialogListener(this))
				.setNegativeButton("忽略", new HomeDismissDialogListener(this)).create()
				.show();
	}

	@Override
	public void onClick(View v) {
		// Routes header taps by view id. Only the three views registered in onCreate send clicks
		// here.
		switch (v.getId()) {
			case R.id.makinfo_bianji_img:
				startActivity(new Intent(homeContext, AboutActivity.class));
				break;
			case R.id.tv_main_home_yellow_set:
				startActivity(new Intent(homeContext, SettingActivity.class));
				break;
			case R.id.tv_home_more:
				startActivity(new Intent(homeContext, HomeMesgMoreActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_home_activity);
		loadedItems = new ArrayList();
		newsItems = new ArrayList();
		homeContext = this;
		scrollLayout = (ScrollLayout) findViewById(R.id.scrolllayout_home);
		if(gridItems == null) {
			gridItems = new ArrayList();
		}
		// This fill is replaced in onResume, which always runs after onCreate and clears and
		// refills the list.
		gridItems.addAll(app.homeMarkets);
		
		moreView = (TextView)findViewById(R.id.tv_home_more);
		newsList = (ListView) findViewById(R.id.lv_newscenter);
		
		
		settingsView = (TextView) findViewById(R.id.tv_main_home_yellow_set);
		settingsView.setVisibility(View.VISIBLE);
		settingsView.setOnClickListener(this);				
		moreView.setOnClickListener(this);

		editImage = (ImageView) findViewById(R.id.makinfo_bianji_img);
		editImage.setVisibility(View.VISIBLE);	
		editImage.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.makinfo_middle_tv);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.IDS_HomeTitle));
		
		noUpdateView = (TextView)findViewById(R.id.no_mesg_update);		
		// newsItems was created empty a few lines above, so on create the no-messages text is
		// shown and the list is hidden.
		if(newsItems.size()<=0){
			noUpdateView.setVisibility(View.VISIBLE);
			newsList.setVisibility(View.GONE);
		}else{
			noUpdateView.setVisibility(View.GONE);
			newsList.setVisibility(View.VISIBLE);
		}
		
		pageControl = (PageControlView) findViewById(R.id.pageControl_home);
		
		IniFile iniFile = new IniFile();
        iniFile.load(getApplicationContext(), "defaultConfig.ini");
        String s = iniFile.getValue("news", "messagecenter", "");
        // A missing key yields the default "". Splitting that gives a one-element array holding an
        // empty string, not an empty array.
        messageCenterIds = s.split(",");		
		// The adapter is handed newsItems, the same list that onItemClick indexes by position.
		newsAdapter = new NewsReportAdapter(homeContext, newsItems, true);
		newsList.setAdapter(newsAdapter);
		newsList.setOnItemClickListener(this);
		// The prompt shows only while app.isInitialized is still false. showUpdateDialog sets that
		// flag, so the prompt does not repeat until something clears it.
		if (app.needsUpdate() && !app.isInitialized) {
			showUpdateDialog(app.lastVersion);
		}
	}
	
	/**
	 * Initialised at construction, before onCreate runs, and shared by every grid page built in
	 * onResume.
	 */
	public AdapterView.OnItemClickListener gridItemClickListener = new HomeGridItemClickListener(HomeActivity.this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports every key as not handled and skips super.onKeyDown, so this activity gives no
		// key behaviour of its own.
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		Intent intent = new Intent();
		// position is used directly as an index into newsItems, so the list must match what the
		// adapter shows.
		intent.putExtra("news_id", 
				((NewsItem)newsItems.get(position)).id);
		intent.setClass(this, NewsDetailActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {		
		// Rebuilt on every resume so changes to app.homeMarkets made on other screens show up
		// here.
		gridItems.clear();
		gridItems.addAll(app.homeMarkets);
		// 每页8项
		int pageCount = gridItems.size()/8+1;
		// Clearing first keeps each resume from stacking a new set of pages on top of the old
		// ones.
		scrollLayout.removeAllViews();
		for(int i=0;i<pageCount; i++)
		{
            GridView gridView = new GridView(homeContext);
			// Each adapter gets the whole list plus its own page index i.
			gridView.setAdapter(new HomeGridAdapter(homeContext, gridItems, i));
			gridView.setSelector(R.color.transparent);
			gridView.setNumColumns(4);
			gridView.setOnItemClickListener(gridItemClickListener);
			scrollLayout.addView(gridView);
		}
		// Bound after the pages are added, so the indicator sees the new page count. The view then
		// jumps back to the first page.
		pageControl.bindScrollLayout(scrollLayout);
		scrollLayout.setToScreen(0);

		// A new thread is started on every resume, including the first one after onCreate.
		new Thread(new HomeDataRefreshTask(this)).start();
		super.onResume();
	}
}
