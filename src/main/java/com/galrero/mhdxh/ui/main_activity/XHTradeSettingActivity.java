/*
 * Trade settings screen. onCreate reads the skip-confirm flag, the quick-order price type and the
 * quick-order cancel time from AppSettings; onResume binds the switch and the rows and turns the
 * stored values into labels. The rows open their choices through listener objects, and
 * onActivityResult, which Android runs before onResume, copies returned values into kjfsType and
 * kjfsCdTime so the following onResume redraws the labels.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.net.AppSettings;
import com.galrero.mhdxh.ui.activity.BaseActivity;

public class XHTradeSettingActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleText;
	
	Switch xdwxqrSwitch;
	private View kjfsModeView;
	private TextView kjfsModeText;
	private View kjfsTimeView;
	private TextView kjfsTimeText;
	private View jyslView;
	TextView jyslText;

	/**
	 * Starting state for the switch, applied in onResume.
	 */
	boolean xdwxqrChecked = false;
	int kjfsType;
	int kjfsCdTime;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Both the request code and the result code must be 10004 for the price type to change; a
		// missing extra gives 0.
		case 10004:
			if (resultCode == 10004) {
				kjfsType = data.getIntExtra("key_kjfstype", 0);
			}
			break;
		case 10005:
			if (resultCode == 10005) {
				// A missing extra gives 10, the same value the label code falls back to.
				kjfsCdTime = data.getIntExtra("key_kjfscdtime", 10);
			}
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xianhuo_public_head_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.xh_trade_setting_activity);
		xdwxqrChecked = AppSettings.getInstance().isSkipConfirm();
		kjfsType=AppSettings.getInstance().getQuickOrderPriceType();//快捷方式获取委托价格类型的值
		kjfsCdTime=AppSettings.getInstance().getQuickOrderCancelTime();//快捷方式获取超时撤单时间的值
		/* 初始化标题区域 */
		titleText = (TextView) this.findViewById(R.id.makinfo_middle_tv);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("交易设置");
		backButton = (ImageView) this.findViewById(R.id.xianhuo_public_head_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		/*下单无需确认*/
		xdwxqrSwitch = (Switch) findViewById(R.id.switch_xh_trade_set_xdwxqr);
		xdwxqrSwitch.setChecked(xdwxqrChecked);
		// The checked state is set before the listener is attached, so restoring it does not fire
		// the listener.
		xdwxqrSwitch.setOnCheckedChangeListener(new ConfirmCheckedChangeListener(this));

		/*快捷方式默认委托价格*/

		String kjfsmrwtjg=null;
		// Only 0, 1 and 9 have labels; any other type leaves kjfsmrwtjg null.
		switch (kjfsType) {
			case 0:
				kjfsmrwtjg="对手价";
				break;
			case 1:
				kjfsmrwtjg="最新价";
				break;
			case 9:
				kjfsmrwtjg="市价";
				break;
			default:
				break;
		}
		kjfsModeView = findViewById(R.id.llayout_xh_trade_set_kjfsmrwtjg);
		kjfsModeText = (TextView) findViewById(R.id.tv_xh_trade_set_kjfsmrwtjg);
		kjfsModeText.setText(kjfsmrwtjg);
		kjfsModeView.setOnClickListener(new TradePriceClickListener(this));

		/*快捷方式超时撤单*/
        String bjfscdsj=null;
        //默认撤单时间10秒
        if (kjfsCdTime==10) {
            // 20 and 30 get their own labels; every other value, 10 included, shows 10秒.
            bjfscdsj="10秒";
        }else if(kjfsCdTime==20){
            bjfscdsj="20秒";
        }else if(kjfsCdTime==30){
            bjfscdsj="30秒";
        }else {
            bjfscdsj="10秒";
        }
		kjfsTimeView = findViewById(R.id.llayout_xh_trade_set_kjfszdcdsj);
		kjfsTimeText = (TextView) findViewById(R.id.tv_xh_trade_set_kjfszdcdsj);
		kjfsTimeText.setText(bjfscdsj);
		kjfsTimeView.setOnClickListener(new CancelTimeClickListener(this));
				
		/*默认交易数量*/
		int defaultQty = AppSettings.getInstance().getDefaultQuantity();
		// The default quantity is read from AppSettings again on each resume rather than kept in a
		// field.
		jyslView = findViewById(R.id.llayout_xh_trade_set_jyslmrjl);
		jyslText = (TextView) findViewById(R.id.tv_xh_trade_set_jyslmrjl);
		jyslText.setText(""+defaultQty);
		jyslView.setOnClickListener(new DefaultVolumeClickListener(this));
	}
	
}
