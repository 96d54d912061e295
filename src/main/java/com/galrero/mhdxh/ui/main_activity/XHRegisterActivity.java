/*
 * Collects name, mobile, company and email, signs them, and sends them as a GET request to a
 * registration endpoint. onClick rejects any empty field with a dialog. Otherwise it stamps the
 * current time and builds a SignUtil signature over the fields, the time and a fixed key. It then
 * URL-encodes every parameter through encodeParam and hands the URL to HttpClient with a
 * RegisterResultCallback. The back key is routed to ActivityStack.confirmExit(true) instead of
 * closing just this screen.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.app.ActivityStack;
import com.galrero.mhdxh.util.SignUtil;
import com.galrero.mhdxh.net.HttpClient;
import com.galrero.mhdxh.ui.activity.BaseActivity;
import com.galrero.mhdxh.widget.AlertDialogBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class XHRegisterActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText nameEdit;
	private EditText mobileEdit;
	private EditText companyEdit;
	private EditText emailEdit;
	private Button   registerButton;
	private TextView titleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xh_register_activity);
		titleView = (TextView)findViewById(R.id.makinfo_middle_tv);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getResources().getString(R.string.IDS_ZhuCe));
		nameEdit = (EditText) findViewById(R.id.edit_xingming);
		mobileEdit = (EditText) findViewById(R.id.edit_shoujihao);
		companyEdit = (EditText) findViewById(R.id.edit_gongsi);
		emailEdit = (EditText) findViewById(R.id.edit_youxiang);
		registerButton = (Button) findViewById(R.id.btn_register);
		registerButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			String nameStr = nameEdit.getText().toString();
			String mobileStr = mobileEdit.getText().toString();
			String companyStr = companyEdit.getText().toString();
			String emailStr = emailEdit.getText().toString();
			// All four fields are required. If any one is empty, the dialog is shown and the break
			// skips the signing and the network call.
			if (nameStr == null || mobileStr == null || companyStr == null || emailStr == null || nameStr.isEmpty() || mobileStr.isEmpty() || companyStr.isEmpty() || emailStr.isEmpty()) {
				new AlertDialogBuilder(this).builder().setTitle("提示").setMessage("输入信息不能为空，请重新输入！").setNotCancelable().setSingleButton()
				.setPositiveButton("确认", new UnusedClickListener(this)).show();
				break;
			}
			Date date = Calendar.getInstance().getTime();
			// Gives a 17-digit millisecond stamp, which is sent as nowTime and also folded into
			// the signed text, so the two always match.
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			String dateStr = f.format(date);
			// The signed order is name, mobile, email, company, time, then key, which differs from
			// the field order on screen; changing it changes every signature.
			String crythStr = nameStr+mobileStr+emailStr+companyStr+dateStr+"CLIENT_SIGN_KEY_PLACEHOLDER";
			String signStr = SignUtil.sign(crythStr);
			
			String urlStr = String.format("%s?username=%s&mobile=%s&email=%s&companyName=%s&nowTime=%s&sign=%s","https://www.registry.example/setUserInfo.php",encodeParam(nameStr),encodeParam(mobileStr),encodeParam(emailStr),encodeParam(companyStr),encodeParam(dateStr),encodeParam(signStr));
			new HttpClient().get(urlStr, new RegisterResultCallback(this));
			break;

		default:
			break;
		}
	}
	/**
	 * Null becomes an empty string, and if UTF-8 were unsupported the raw value is returned
	 * unencoded. For example, "a b&c" encodes to "a+b%26c".
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret=true;
		// Returns true so the back key is consumed after confirmExit; every other key gets the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityStack.getInstance().confirmExit(true);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
