/*
 * Shows one trade history list. onResume registers the handler with the shared trade connection,
 * shows progress and sends a request for the subclass's function code. The handler accepts a reply
 * only when it matches that function and the latest request id; it then either toasts an error or
 * has the subclass copy the records so the adapter can redraw. Codes 202 to 204 instead open a
 * dialog whose confirm ends the whole trade session. onPause unregisters the handler, so replies
 * that arrive while the screen is paused never reach it.
 */
package com.galrero.mhdxh.ui.trade_activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.download.DownloadState;
import com.galrero.mhdxh.keyvalue.FieldSet;
import com.galrero.mhdxh.ui.activity.ProgressActivity;
import com.galrero.mhdxh.widget.AlertDialogBuilder;
import com.galrero.market.tools.ValueFormatter;

/**
 * A history screen: asks the trade server for one history function and lists its records in
 * columns of a quarter screen width each.
 */
abstract class TradeHistoryActivity extends ProgressActivity implements View.OnClickListener {
	private final int function;
	private final int layoutId;
	private final int headerId;
	private final int listId;
	final FieldSet records = new FieldSet();
	private BaseAdapter adapter;
	/**
	 * Id returned by the last sendRequest; the handler drops replies that carry any other id, such
	 * as one answering a request from an earlier resume.
	 */
	int requestId;

	TradeHistoryActivity(int function, int layoutId, int headerId, int listId) {
		this.function = function;
		this.layoutId = layoutId;
		this.headerId = headerId;
		this.listId = listId;
	}

	/** The adapter that shows the records. */
	abstract BaseAdapter createAdapter();

	/** Copies the reply's records, kept by the trade account, into records. */
	abstract void copyRecords();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				// All three checks must pass: arg1 is the function code, arg2 the request id and
				// obj the reply state; anything else is left for other screens.
				if (msg.arg1 != function || msg.arg2 != requestId || !(msg.obj instanceof DownloadState)) {
					break;
				}
				closeProgress();
				DownloadState state = (DownloadState) msg.obj;
				// A negative position marks a failed request, and the path field then carries the
				// text to show.
				if (state.position < 0) {
					Toast.makeText(TradeHistoryActivity.this, state.path, Toast.LENGTH_SHORT).show();
					break;
				}
				// records is the same FieldSet the adapter was built on, so refilling it and
				// notifying is enough to redraw the list.
				copyRecords();
				adapter.notifyDataSetChanged();
				break;
			case 202:
				showSessionDialog("交易登录在线时间过长，需要重新登录！");
				break;
			case 203:
				showSessionDialog("网络请求超时，请重新登录！");
				break;
			case 204:
				showSessionDialog("连接交易服务器失败，请重新登录！");
				break;
			}
		}
	};

	private void showSessionDialog(String message) {
		// Closes the request's progress first, so the dialog is not left behind the spinner.
		closeProgress();
		new AlertDialogBuilder(this).builder().setTitle("提示").setMessage(message)
				.setNotCancelable().setSingleButton()
				.setPositiveButton("确定", new SessionExitListener(this)).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		ImageView backView = (ImageView) findViewById(R.id.xianhuo_public_head_back);
		backView.setOnClickListener(this);

		// Header cells as wide as the adapter's columns.
		int columnWidth = ValueFormatter.getDisplayMetrics(this).widthPixels / 4;
		// Each header cell gets a quarter of the screen width, for example 270 px on a 1080 px
		// screen, so six or nine columns run wider than the screen, just as the adapter's rows do.
		LinearLayout header = (LinearLayout) findViewById(headerId);
		for (int i = 0; i < header.getChildCount(); i++) {
			ViewGroup.LayoutParams params = header.getChildAt(i).getLayoutParams();
			params.width = columnWidth;
			header.getChildAt(i).setLayoutParams(params);
		}
		// Created here, before onResume can register the handler, so the adapter exists before any
		// reply calls notifyDataSetChanged.
		adapter = createAdapter();
		((ListView) findViewById(listId)).setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The handler is set before the request is sent, so no reply can arrive while it is
		// missing.
		app.tradeConnection.setHandler(handler);
		showProgress();
		// A new request goes out on every resume, so the list reloads each time the screen comes
		// back.
		requestId = app.tradeConnection.sendRequest(function, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		app.tradeConnection.setHandler(null);
		closeProgress();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.xianhuo_public_head_back) {
			finish();
		}
	}
}
