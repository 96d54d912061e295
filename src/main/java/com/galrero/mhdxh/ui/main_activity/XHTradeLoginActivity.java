/*
 * Trade login screen. onCreate rebuilds qsList from the sections of trade_addr.ini and picks a
 * broker from app.selectedIndex, then from the saved trade_qs_select_index string, then the first
 * entry; onResume shows that broker's name. The login button checks the index and the captcha,
 * shows a progress dialog, writes a rotated gateway list into app, fills app.tradeAccount and
 * starts app.tradeConnection with handler, which onPause detaches again. The password sent is the
 * one built up in the password field (see appendPassword), not read from passwordInput, and the
 * static helpers take the activity as an argument to work on its fields.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.keyvalue.Account;
import com.galrero.mhdxh.keyvalue.trade.CashField;
import com.galrero.mhdxh.net.AppSettings;
import com.galrero.market.tools.CaptchaGenerator;
import com.galrero.market.tools.DataUtils;
import com.galrero.market.tools.FileStorage;
import com.galrero.market.tools.IniFile;
import com.galrero.mhdxh.ui.activity.BaseActivity;
import com.galrero.mhdxh.ui.trade_activity.TradeQSListActivity;
import com.galrero.mhdxh.view.PasswordDigitKeyboardPopup;
import com.galrero.mhdxh.view.LetterKeyboardPopup;
import com.galrero.mhdxh.widget.AlertDialogBuilder;

import java.util.ArrayList;

/**
 * 交易登录界面
 */
public class XHTradeLoginActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backView;
	private TextView titleText;
	public TextView businessHallText;
	private ImageView businessHallArrow;
	public Button saveAccountButton;
	private EditText accountInput;
	EditText passwordInput;
	ImageButton clearPasswordButton;
	private Button loginButton;
	private Button registerButton;
	public LetterKeyboardPopup letterKeyboard;
	PasswordDigitKeyboardPopup digitKeyboard;
	/**
	 * Raw saved selection string of the form broker id|type|account, read in onCreate only when
	 * app holds no selection.
	 */
	private String savedSelectIndex;
    public LinearLayout tradeQsLayout;
	/**
	 * Holds the account type for the selected broker, from app.lastSearch, the saved string or the
	 * broker's first accountTypes entry; saveSelectedQs writes it as the middle part.
	 */
	String qsId;
	String accountCode;
	private String verifyCode;
	/**
	 * Index of the selected broker in qsList; -1 while unchosen in onCreate, and reset to -1 by
	 * onResume when qsList is empty. The login click and connectServers check it against qsList's
	 * size.
	 */
	int qsIndex;
    Context context;

    //4位随机数验证码
	EditText codeInput;
	ImageView codeImage;

	/**
	 * Account entries parsed from trade_addr.ini, one per broker section, in file order.
	 */
	ArrayList qsList;
	boolean saveAccount = false;
	String accountNo;
	/**
	 * The password as entered, kept apart from passwordInput's text; it is what login hands to
	 * app.tradeAccount.
	 */
	String password;
    public Dialog progressDialog;

	/**
	 * Given to app.tradeConnection right before startLogin and removed again in onPause.
	 */
	Handler handler = new LoginHandler(this);

    TextWatcher passwordWatcher = new ClearButtonTextWatcher(this);
	View.OnClickListener keyboardListener = new PasswordKeyboardClickListener(this);

	/**
	 * Appends the string form of text to activity.password, stores it and returns it; with
	 * password "12" and text 3 the result is "123".
	 */
	static String appendPassword(XHTradeLoginActivity activity, Object text) {
		return activity.password = activity.password + text;
	}

	/* 保存当前选择的券商、账号类型和账号，clear为true时清空 */
	static void saveSelectedQs(XHTradeLoginActivity activity, boolean clear) {
		// Produces e.g. "B1|T1|8001", which onCreate splits at the first two '|' characters; the
		// empty string makes onCreate skip restoring. When clear is false, qsIndex must be a valid
		// index into qsList.
		String value = !clear ? ((Account) activity.qsList.get(activity.qsIndex)).id + "|" + activity.qsId + "|" + activity.accountNo
				: "";
		SharedPreferences.Editor localEditor = AppSettings.getInstance().getPreferences().edit();
		localEditor.putString("trade_qs_select_index", value);
		localEditor.commit();
	}
			
	/**
	 * Registers the selected broker's gateway addresses with app in a rotated order, so logins do
	 * not always start on the same server. It returns without touching the server list when
	 * qsIndex is out of range.
	 */
	private void connectServers() {
		if( qsIndex<0 || qsIndex>=qsList.size()) {
			return;
		}
		
		/* 随机出服务器顺序,服务器负载均衡 */
		int count = 0;
		// The low 8 bits of the clock, 0 to 255, choose the starting address.
		int random = (int)(System.currentTimeMillis() & 0x000000FFL);
		int gwCount = ((Account)qsList.get(qsIndex)).serverAddrs.size();
		String[] gwAddrList = new String[gwCount];
		for( int i=0; i<gwCount; i++) {
			String gwAddr = (String) ((Account)qsList.get(qsIndex)).serverAddrs.get(i);
			if ( gwAddr.length() <= 0 ) {
				break;
			}
			gwAddrList[i] = gwAddr;
		}
		// Previous servers are dropped first so addresses from an earlier broker do not remain.
		app.clearTradeServers();
		while (count < gwCount) {
			// After the first pick random becomes index + 1, so the loop walks the addresses in
			// order from a clock-chosen start and wraps: with 3 addresses and random 200, indexes
			// 2, 0, 1 are added. With no addresses nothing is added.
			int index = random % gwCount;
			app.addTradeServer(gwAddrList[index]);
			count++;
			random = index + 1;
		}
	}

	/* 读取券商的资金显示项配置，没有券商配置时读取默认配置 */
	static void loadCashConfig(XHTradeLoginActivity activity, String qsId) {
		// Per-broker file name, e.g. qsconfig_B1.ini for qsId "B1".
		String fileName = String.format("qsconfig_%s.ini", qsId);
		// A size of zero or more counts as present; otherwise the shared trade_server.ini is read.
		boolean hasQsConfig = new FileStorage(activity.getApplicationContext()).getFileSize(fileName) >= 0;
		IniFile file = new IniFile();
		if (hasQsConfig) {
			file.load(activity.getApplicationContext(), fileName);
		} else {
			file.load(activity.getApplicationContext(), "trade_server.ini");
		}
		// Section cash holds icount, then entries item1 to itemN; each entry is
		// "title,firstId,secondId" with the ids optional.
		int count = file.getInt("cash", "icount");
		// Cleared first so a repeated call replaces the fields instead of appending to them.
		activity.app.tradeAccount.cashFields.clear();
		for (int i = 0; i < count; i++) {
			String item = file.getValue("cash", String.format("item%d", i + 1), "");
			// Entries with no text or no title are skipped, so the list can end up shorter than
			// icount.
			if (item.isEmpty()) {
				continue;
			}
			String title = DataUtils.getIndexedField(item, 1, ',');
			if (title.isEmpty()) {
				continue;
			}
			// Example: "A,5,7" gives title A with fieldIds 5 and 7; "A,5" sets only fieldIds[0];
			// "A" sets neither, leaving CashField's own defaults.
			CashField field = new CashField();
			field.title = title;
			String firstId = DataUtils.getIndexedField(item, 2, ',');
			if (firstId.isEmpty()) {
				activity.app.tradeAccount.cashFields.add(field);
			} else {
				field.fieldIds[0] = DataUtils.parseIntSafe(firstId);
				String secondId = DataUtils.getIndexedField(item, 3, ',');
				if (secondId.isEmpty()) {
					activity.app.tradeAccount.cashFields.add(field);
				} else {
					field.fieldIds[1] = DataUtils.parseIntSafe(secondId);
					activity.app.tradeAccount.cashFields.add(field);
				}
			}
		}
		// When nothing valid was read, the first six title and id pairs of the built-in table are
		// added, each with second id -1.
		if (activity.app.tradeAccount.cashFields.size() <= 0) {
			String[] titles = {"客户号", "期初权益", "出入金", "手续费",
					"延期费", "平仓盈亏", "盯市盈亏",
					"当前权益", "风险度", "占用保证金",
					"冻结保证金", "可用保证金",
					"冻结手续费", "可取保证金"};
			int[] firstIds = {51, 99, 442, 182, 99, 102, 101, 97, 107, 346, 111, 99, 443, 95};
			int[] secondIds = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
			for (int i = 0; i < 6; i++) {
				CashField field = new CashField();
				field.title = titles[i];
				field.fieldIds[0] = firstIds[i];
				field.fieldIds[1] = secondIds[i];
				activity.app.tradeAccount.cashFields.add(field);
			}
		}
	}

	/**
	 * Closes the progress dialog before showing a dialog that can only be left through its single
	 * button.
	 */
	static void showConnectFailedDialog(XHTradeLoginActivity activity) {
		activity.dismissProgress();
		new AlertDialogBuilder(activity).builder().setTitle("提示")
				.setMessage("连接交易服务器失败，请重新登录！")
				.setSingleButton().setNotCancelable().setPositiveButton("确定", new ExitClickListener(activity)).show();
	}

	/**
	 * Same pattern as showConnectFailedDialog, with the timeout message and a different button
	 * listener.
	 */
	static void showTimeoutDialog(XHTradeLoginActivity activity) {
		activity.dismissProgress();
		new AlertDialogBuilder(activity).builder().setTitle("提示")
				.setMessage("网络请求超时，请重新登录！").setSingleButton().setNotCancelable()
				.setPositiveButton("确定", new TimeoutLogoutClickListener(activity)).show();
	}

    /**
     * Does nothing unless the dialog exists and is showing; a dialog that exists but is hidden is
     * kept, and the login click reuses it.
     */
    protected final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
	
	/**
	 * Hides the soft keyboard for paramEditText's window only when the input method manager
	 * reports it is active.
	 */
	public final void hideKeyboard(EditText paramEditText)
	  {
	    InputMethodManager localInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (localInputMethodManager.isActive())
	      localInputMethodManager.hideSoftInputFromWindow(paramEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	  }


	@Override
	public void finish()
	{
	    super.finish();
	    // Called after super.finish so the push-up animation replaces the default close
	    // transition.
	    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				// Result 1 from TradeQSListActivity carries the chosen index as zd_index, 0 if the
				// extra is missing.
				if (resultCode == 1) {
					int index = data.getIntExtra("zd_index", 0);
					qsIndex = index;

					//密码
					passwordInput.setText("");
					// Both the visible field and the kept password are cleared so nothing typed
					// for the previous broker is sent.
					password = "";

					//4位随机数
					if(codeInput!=null){
						codeInput.setText("");
					}
					if(codeImage!=null){
						// A fresh captcha image is drawn after every broker change, and codeInput
						// is emptied to match.
						codeImage.setImageBitmap(CaptchaGenerator.getInstance().createImage());
					}
				}

				break;
			default:
				break;
			}
	}

	@Override
	public void onClick(View view) 
	{
        switch (view.getId())
        {
            /* 通用返回按钮 */
            case R.id.xianhuo_public_head_back:
                this.finish();
                break;
            /* 业务大厅 */
            case R.id.trade_activity_linearlayout1:
                //有多个券商时才可选择
                if (qsList.size() > 1) {
                    Intent intent = new Intent();
                    // The current index is passed so the list can show it; the choice comes back
                    // in onActivityResult under request code 1.
                    intent.putExtra("zd_index", qsIndex);
                    intent.setClass(XHTradeLoginActivity.this,TradeQSListActivity.class);
                    XHTradeLoginActivity.this.startActivityForResult(intent,1);
                }
                break;
            /* 保存账号配置开关 */
            case R.id.trade_activity_image_trade_account:
            {
                // Toggles the flag, swaps the button image and saves trade_account_saved right
                // away; save02 marks the on state, as in onCreate.
                if (!saveAccount)
                {
                    saveAccountButton.setBackgroundResource(R.drawable.save02);
                    saveAccount = true;
                }
                else
                {
                    saveAccountButton.setBackgroundResource(R.drawable.save01);
                    saveAccount = false;
                }
                AppSettings setting = AppSettings.getInstance();
                boolean save = saveAccount;
                SharedPreferences.Editor localEditor = setting.getPreferences().edit();
                localEditor.putBoolean("trade_account_saved", save);
                localEditor.commit();
                break;
            }
            case R.id.trade_activity_image_trade_password:
            {
                // The clear button empties both the field and the kept password.
                passwordInput.setText("");
                password = "";
                break;
            }
            case R.id.iv_showCode:
                    codeImage.setImageBitmap(CaptchaGenerator.getInstance().createImage());
                break;
            /* 登录按钮 */
            case R.id.btn_login_trade_activity:
            {
                // A qsIndex outside qsList, such as -1 after onResume found no brokers, stops the
                // login with a dialog.
                if (qsIndex < 0 || qsIndex >= qsList.size())
                {
                    AlertDialogBuilder builder = new AlertDialogBuilder(this);
                    builder.builder().setTitle("提示").setMessage("站点不存在！")
                            .setSingleButton().setNotCancelable().setPositiveButton("确认", new NoOpLoginClickListener(this))
                            .show();
                    break;
                }
                /* 校验验证码 */
                final String code = codeInput.getText().toString();
                // The code is re-read at click time instead of using the value stored in onCreate,
                // so it follows the latest image; the match ignores case.
                verifyCode = CaptchaGenerator.getInstance().getCode();
                if ( !code.equalsIgnoreCase(verifyCode) ) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(this);
                    builder.builder().setTitle("提示").setMessage("验证码不正确！").setSingleButton().setNotCancelable()
                            .setPositiveButton("确认", new ClearTextClickListener(this)).show();
                }else{
                    // Closes any showing dialog; a dialog that exists but is hidden is shown again
                    // instead of a new one being built.
                    dismissProgress();
                    if (progressDialog == null) {
                        progressDialog = new Dialog(XHTradeLoginActivity.this, R.style.AlertDialogStyle);
                        progressDialog.setContentView(R.layout.list_loading);
                        ((TextView)progressDialog.findViewById(R.id.loading_text)).setText("登录中，请稍候......");
                        // Cancelable, so the user can close it while the login runs.
                        progressDialog.setCancelable(true);
                    }
                    progressDialog.show();
                    // The server list must be filled and the handler set before startLogin, or
                    // results would not reach this screen. The account and password reach the
                    // login through app.tradeAccount.
                    connectServers();
                    accountNo = accountInput.getText().toString();
                    app.tradeAccount.account = accountNo;
                    app.tradeAccount.password = password;
                    app.tradeConnection.setHandler(handler);
                    // The login option is copied from AppSettings on every attempt, so a changed
                    // setting applies to the next login.
                    app.tradeAccount.loginOption = AppSettings.getInstance().getLoginOption();
                    app.tradeConnection.startLogin();
                }
                break;
            }
            /* 注册按钮 */
            case R.id.btn_register_trade_activity:
            {
                Uri uri = null;
                uri = Uri.parse("http://register.example/bank.action?BankID=00000");
                // ACTION_VIEW hands the registration address to whatever app handles it.
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
                break;
            }
            default:
                break;
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xh_trade_login_activity);
        context=this;


		// Broker selection order: app.selectedIndex from this run wins. Otherwise the saved
		// string gives a broker id, matched later against trade_addr.ini, plus the account type
		// and the account number.
		qsList = app.getMarketPages();
		// Account number and password start empty; the saved string may set accountNo below.
		accountNo = "";
		password = "";

		AppSettings setting = AppSettings.getInstance();
		// Restores the save-account switch; it defaults to off.
		saveAccount = setting.getPreferences().getBoolean(
				"trade_account_saved", false);

		qsId = "";
		qsIndex = -1;
		String savedQsId = "";
		// A value of -1 or less means no selection was made in this run.
		if (app.selectedIndex >= 0) {
			qsIndex = app.selectedIndex;
			qsId = app.lastSearch;
		} else {
			savedSelectIndex = AppSettings.getInstance().getPreferences()
					.getString("trade_qs_select_index", "");
			if (savedSelectIndex.length() > 0) {
				String str = savedSelectIndex;
				// Parsing "B1|T1|8001" gives savedQsId B1, then qsId T1 and accountNo 8001. With
				// no second '|', i goes from -1 to 0 and accountNo takes the whole remainder.
				int i = str.indexOf("|");
				if (i != -1) {
					savedQsId = str.substring(0, i);
					i++;
					str = str.substring(i);
				}
				i = str.indexOf("|");
				if (i != -1) {
					qsId = str.substring(0, i);
				}
				i++;
				accountNo = str.substring(i);
			}
		}

		//遍历读出服务器文件中的服务器
		IniFile file = new IniFile();
		// Sections are named 券商1 to 券商49 and read in order; the first section lacking any of the
		// four keys ends the list.
		file.load(getApplicationContext(), "trade_addr.ini");
		app.clearMarketPages();
		qsList.clear();
		int idx = 0;
		for (int i = 1; i < 50; i++) {
			String str = String.format("券商%d", i);
			String qsTitle = file.getValue(str, "券商名称", "");
			// This local qsId shadows the field, so the field keeps the account type chosen above.
			String qsId = file.getValue(str, "券商id", "");
			String qsTypes = file.getValue(str, "帐号类型", "");
			String qsGWAddrs = file.getValue(str, "ip", "");
			if (qsTitle.isEmpty() || qsId.isEmpty() || qsTypes.isEmpty()
					|| qsGWAddrs.isEmpty()) {
				break;
			}
            Account qsInfo = new Account();
			qsInfo.name = qsTitle;
			qsInfo.id = qsId;
			// The saved broker id sets qsIndex only when app held no selection.
			if (savedQsId.equals(qsId) && qsIndex == -1) {
				qsIndex = idx;
			}
			// Up to 10 account types and 50 gateway addresses are taken from '|'-separated lists,
			// stopping at the first empty field; "a|b" gives two addresses.
			for (int j = 0; j < 10; j++) {
				String type = DataUtils.getIndexedField(qsTypes, j + 1, '|');
				if (type.isEmpty()) {
					break;
				}
				qsInfo.accountTypes.add(type);
			}

			for (int j = 0; j < 50; j++) {
				String gwaddr = DataUtils.getIndexedField(qsGWAddrs, j + 1, '|');
				if (gwaddr.isEmpty()) {
					break;
				}
				qsInfo.serverAddrs.add(gwaddr);
			}
			qsList.add(qsInfo);
			++idx;
		}

		// Falls back to the first broker, and only in this case writes the choice back to
		// app.selectedIndex.
		if (qsIndex == -1) {
			qsIndex = 0;
			app.selectedIndex = qsIndex;
		}
		// Without a restored type, the selected broker's first account type is used; if qsList is
		// empty the index stays 0 and onResume resets it.
		if (qsId.equalsIgnoreCase("") && qsList.size() > 0) {
			qsId = (String) ((Account) qsList.get(qsIndex)).accountTypes.get(0);
		}

		titleText = (TextView) this.findViewById(R.id.makinfo_middle_tv);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("交易登录");

		/* 初始化返回按钮 */
		backView = (ImageView) this.findViewById(R.id.xianhuo_public_head_back);
		// The back button is hidden while app.isPaused, and onKeyDown swallows keys in the same
		// state.
		if (app.isPaused) {
			backView.setVisibility(View.GONE);
		} else {
			backView.setVisibility(View.VISIBLE);
		}
		backView.setOnClickListener(this);

		/* 初始化登录按钮 */
		loginButton = (Button) this.findViewById(R.id.btn_login_trade_activity);
		loginButton.setOnClickListener(this);

		/* 初始化注册按钮 */
		registerButton = (Button) this
				.findViewById(R.id.btn_register_trade_activity);
		registerButton.setOnClickListener(this);

		this.clearPasswordButton = ((ImageButton) this.findViewById(R.id.trade_activity_image_trade_password));
        this.clearPasswordButton.setOnClickListener(this);
		this.clearPasswordButton.setVisibility(View.GONE);

		/* 初始化四位随机验证码 */
		codeInput = (EditText) findViewById(R.id.et_phoneCodes);
		codeImage = (ImageView) findViewById(R.id.iv_showCode);
		// The image is drawn first and its code read right after, so verifyCode belongs to the
		// image on screen.
		codeImage.setImageBitmap(
				CaptchaGenerator.getInstance().createImage());
		verifyCode = CaptchaGenerator.getInstance().getCode();//将获取到的四位验证码保存在一个字符串中
		codeImage.setOnClickListener(this);

		/* 初始化交易账号*/
		accountInput = (EditText) findViewById(R.id.trade_activity_business_trade_account);
		// Shows the restored account number, or an empty field if nothing was restored.
		accountInput.setText(accountNo);

		saveAccountButton = ((Button)  this.findViewById(R.id.trade_activity_image_trade_account));
		if (saveAccount) {
			saveAccountButton.setBackgroundResource(R.drawable.save02);
		} else {
			saveAccountButton.setBackgroundResource(R.drawable.save01);
		}
		saveAccountButton.setOnClickListener(this);

		/* 初始化密码框 */
		passwordInput = (EditText) findViewById(R.id.trade_activity_business_trade_password);
		passwordInput.addTextChangedListener(this.passwordWatcher);
		// TYPE_NULL keeps the system soft keyboard from opening for this field.
		passwordInput.setInputType(InputType.TYPE_NULL);
		passwordInput.setOnTouchListener(new PasswordFieldTouchListener(this));

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While app.isPaused every key, back included, returns false without reaching super, so
		// back does not close this screen.
		if (app.isPaused)
			return false;
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		// Removes this screen's handler from app.tradeConnection so it is not called while the
		// screen is paused.
		app.tradeConnection.setHandler(null);
		if(passwordInput!=null)
			hideKeyboard(passwordInput);
        // Any progress dialog is closed, so returning to the screen starts without one.
        dismissProgress();
		super.onPause();
	}

	@Override
	protected void onResume() {
        // Views are looked up on each resume, before they are used below.
        businessHallText = ((TextView)this.findViewById(R.id.trade_activity_business_hall));
        tradeQsLayout = ((LinearLayout)this.findViewById(R.id.trade_activity_linearlayout1));
		businessHallArrow = ((ImageView)this.findViewById(R.id.trade_activity_image_business_hall));
		// With no brokers the selection state is reset so login refuses to start; otherwise the
		// selected broker's name is shown.
		if (qsList.isEmpty()) {
            businessHallText.setText("无");
			qsIndex = -1;
			qsId = "";
			accountNo = "";
		} else {
            businessHallText.setText(((Account) qsList.get(qsIndex)).name);
		}

		// The arrow shows only when there is a choice to make, matching the more-than-one check in
		// onClick.
		if (qsList.size() <=1) {
            businessHallArrow.setVisibility(View.GONE);
		} else {
            businessHallArrow.setVisibility(View.VISIBLE);
		}
        tradeQsLayout.setOnClickListener(this);
		if (app.isPaused) {
			backView.setVisibility(View.GONE);
		} else {
			backView.setVisibility(View.VISIBLE);
		}

		super.onResume();
	}

}
