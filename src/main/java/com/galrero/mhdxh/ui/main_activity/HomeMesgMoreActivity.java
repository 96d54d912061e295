/*
 * Shows the full message-centre list. onCreate sets up the header with a back button, reads the
 * message-centre ids from defaultConfig.ini and binds a NewsReportAdapter to shownItems. Each
 * onResume shows the progress indicator and starts a HomeMesgMoreLoadTask on a new thread. onPause
 * closes the indicator so it is not left up while the screen is away.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.adapter.NewsReportAdapter;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.market.tools.IniFile;
import com.galrero.mhdxh.ui.activity.ProgressActivity;

import java.util.ArrayList;

public class HomeMesgMoreActivity extends ProgressActivity {
	String[] messageCenterIds;
	ArrayList loadedItems;
	ArrayList shownItems;
	private ListView listView;
	private ImageView backButton;
	private TextView titleView;
	NewsReportAdapter newsAdapter;
	Handler handler = new HomeMesgMoreHandler(HomeMesgMoreActivity.this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_mesg_more_activity);		
		// app and context are assigned here, before the adapter below uses context.
		app = (MyApp)getApplication();
		loadedItems = new ArrayList();
		shownItems = new ArrayList();
		context = this;	
		
		backButton = (ImageView)findViewById(R.id.xianhuo_public_head_back);
		titleView = (TextView)findViewById(R.id.makinfo_middle_tv);
		
		backButton.setVisibility(View.VISIBLE);				
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("消息中心");
		backButton.setOnClickListener(new HomeMesgMoreCloseListener(this));
		
		String s;
        IniFile iniFile = new IniFile();
        iniFile.load(getApplicationContext(), "defaultConfig.ini");
        s = iniFile.getValue("news", "messagecenter", "");
        messageCenterIds = s.split(",");
        
		listView = (ListView)findViewById(R.id.lv_home_msg_more_list);
		// Progress is shown here and again in onResume, which always follows onCreate.
		showProgress();
		// The adapter is bound to shownItems, not to loadedItems.
		newsAdapter = new NewsReportAdapter(context, shownItems, false);
		listView.setAdapter(newsAdapter);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	AdapterView.OnItemClickListener itemClickListener = new HomeMesgMoreItemClickListener(HomeMesgMoreActivity.this);

	@Override
	protected void onPause() {
		closeProgress();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		showProgress();
		// Starts a new load task on each resume, so every return to this screen runs one.
		new Thread(new HomeMesgMoreLoadTask(this)).start();
		super.onResume();
	}
}
