/*
 * Shows the trade account's cash-detail rows in a list and, while the screen is in the foreground,
 * asks the trade connection for fresh data. onCreate copies app.tradeAccount.cashFields into the
 * list behind FinancialDetailAdapter. onResume installs the message handler, sends request 6012
 * and stores its id, then refreshAdapter redraws the list. The handler is removed again on pause
 * and on destroy, so the connection reaches this screen only between resume and pause. The static
 * helpers each show a non-cancelable one-button dialog, wired to a different listener class that
 * is given this activity.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.adapter.FinancialDetailAdapter;
import com.galrero.mhdxh.ui.activity.BaseActivity;
import com.galrero.mhdxh.widget.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class XHBillCheckActivity extends BaseActivity implements View.OnClickListener {
	Context context;
	private TextView titleView;
	private ImageView xianjin_minxi_btn_back;
	private ListView xianjinmingxilist;
	private FinancialDetailAdapter adapter;
	private List zijinmingxi;
	public int[] requestIds;

	static void showLoginTimeoutDialog(XHBillCheckActivity activity) {
		new AlertDialogBuilder(activity).builder().setTitle("交易登录超时")
		.setMessage("交易登录在线时间过长，需要重新登录！")
		.setNotCancelable().setSingleButton().setPositiveButton("确定", new BillCheckBackClickListener(activity)).show();
	}

	static void showConnectFailedDialog(XHBillCheckActivity activity) {
		new AlertDialogBuilder(activity).builder().setTitle("提示")
		.setMessage("连接交易服务器失败，请重新登录！")
		.setNotCancelable().setSingleButton().setPositiveButton("确定", new BillCheckCloseClickListener(activity)).show();
	}

	static void showRequestTimeoutDialog(XHBillCheckActivity activity) {
		new AlertDialogBuilder(activity).builder().setTitle("提示")
		.setMessage("网络请求超时，请重新登录！").setNotCancelable().setSingleButton()
		.setPositiveButton("确定", new BillCheckHomeClickListener(activity)).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xh_bill_check_activity);
		
		context = this;
		zijinmingxi = new ArrayList();
		// The copy is taken once, at creation; a null or empty cashFields leaves the list empty
		// rather than failing.
		if (app.tradeAccount.cashFields != null && !app.tradeAccount.cashFields.isEmpty()) {
			zijinmingxi.addAll(app.tradeAccount.cashFields);
		}
		// Holds one slot: the id returned by the latest sendRequest, which each resume overwrites.
		requestIds = new int[1];
		xianjin_minxi_btn_back = (ImageView) findViewById(R.id.xianhuo_public_head_back);
		xianjin_minxi_btn_back.setVisibility(View.VISIBLE);
		xianjin_minxi_btn_back.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.makinfo_middle_tv);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.XH_ZIJINMINGXI);
		xianjinmingxilist = (ListView)findViewById(R.id.xianjinmingxilist);
		xianjinmingxilist.setClickable(false);
		adapter = new FinancialDetailAdapter(zijinmingxi, context);
		xianjinmingxilist.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.xianhuo_public_head_back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.tradeConnection.setHandler(null);
	}
	@Override
	protected void onPause() {
		super.onPause();
		app.tradeConnection.setHandler(null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The handler goes in before the request is sent, so the reply path is in place before the
		// request goes out.
		app.tradeConnection.setHandler(handler);

		String paramStr = "56:0";
		StringBuffer buffer = new StringBuffer(paramStr);
		requestIds[0] = app.tradeConnection.sendRequest(6012, buffer.toString());
		refreshAdapter();
	}

	/**
	 * Built as a field initializer, so it already exists when onResume installs it.
	 */
	private BillCheckMessageHandler handler = new BillCheckMessageHandler(this);

	/**
	 * Only asks the adapter to redraw and does not re-read cashFields. The null check covers a
	 * call made before onCreate has built the adapter.
	 */
	public final void refreshAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
