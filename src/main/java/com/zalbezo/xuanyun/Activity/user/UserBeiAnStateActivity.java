/*
 * Shows the current user's filing review status and lets a rejected or expired user start a new
 * submission. getIntentData reads the cached user and registers a receiver that closes this page
 * on one broadcast action. When the intent carries a "data" extra, it also asks ProtocolBill for
 * fresh user info, with this activity as the callback. initViews draws the page from the user
 * model, onTaskSuccess and doUpdate redraw it after a refresh, and type decides whether leaving
 * goes back or opens HomeActivity.
 */
package com.zalbezo.xuanyun.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.adapter.UpdataUI;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.net.UserModel;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.XYApplication;
import com.zalbezo.xuanyun.activity.home.HomeActivity;
import com.zalbezo.xuanyun.bill.ProtocolBill;

/**
 * 状态页
 */
public class UserBeiAnStateActivity extends BaseProtocolActivity implements
		View.OnClickListener, UpdataUI {

	private TextView tv_state;
	private TextView tv_replain;
	private TextView tv_continue;
	private RelativeLayout rl_reason;
	private TextView tv_reason_state;
	private View v_line1,v_line2;
	private TextView tv_reason;
	
	/**
	 * Starts as the cached user and is replaced by each successful "rq_get_user_info" response.
	 */
	private UserModel user;
	private int type=1;//1--正常模式  2--返回模式
	public UserBeiAnStateActivity() {
		super(R.layout.act_user_beian_state);
	}
	
	@Override
	public void getIntentData() {
		user=getNowUser();
		// Registered here and unregistered in onDestroy, so the receiver is active for the whole
		// life of the activity.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalbezo.xuanyun.UserBeiAnActivity");
		registerReceiver(mBroadcast,filter);
		String id=(String) getIntent().getSerializableExtra("data");
		// With no extra, the cached user is shown as is. Any extra, including "-1", also starts a
		// server refresh whose result redraws the page through onTaskSuccess.
		if(id!=null){
			if("-1".equals(id)){
				type=2;
			}else{
				type=1;
			}
			ProtocolBill.getInstance().getUserInfo(this, this);
		}else{
			type=1;
		}
	}
	
	@Override
	public void onBackPressed() {
		customFinish();
	}
	
	/**自定义finish方法*/
	private void customFinish() {
		hideKeyboard(this);
		// In return mode (extra "-1"), leaving opens HomeActivity instead of closing, so the user
		// does not land on the previous screen.
		if(2==type){
			startActivity(HomeActivity.class);
		}else{
			finish();
		}
	}

	@Override
	public void findIds() {
		initTitle(R.string.ui_user_ba);
		mTitle.setLeftIcon(R.drawable.ic_arrow_left, this);
		// Registers this page with the application so that doUpdate can be called on it to refetch
		// the user.
		XYApplication.getXYInstance().setUpdataUI(this);
		tv_state=findViewById(R.id.tv_state);
		tv_replain=findViewById(R.id.tv_replain);
		tv_continue=findViewById(R.id.tv_continue);
		rl_reason=findViewById(R.id.rl_reason);
		tv_reason_state=findViewById(R.id.tv_reason_state);
		v_line1=findViewById(R.id.v_line1);
		v_line2=findViewById(R.id.v_line2);
		tv_reason=findViewById(R.id.tv_reason);
	}

	@Override
	public void initViews() {
		// Needs user from getIntentData and the views from findIds to be set first. It runs again
		// after every refresh.
		tv_replain.setText(user.getRecordexplain());
		// Only statuses "1" to "4" change the views. For "2", the reason row is reused to show the
		// expiry date instead of a reason.
		switch (user.getRecordstatus()) {
		case "1"://待审核
			tv_continue.setVisibility(View.GONE);
			tv_state.setText(R.string.ui_user_ba_state_dengdai);
			tv_state.setTextColor(getResources().getColor(R.color.ceab628));
			break;
		case "2"://通过
			tv_continue.setVisibility(View.GONE);
			tv_state.setText(R.string.ui_user_ba_state_success);
			tv_state.setTextColor(getResources().getColor(R.color.c22bd22));
			rl_reason.setVisibility(View.VISIBLE);
			v_line1.setVisibility(View.VISIBLE);
			v_line2.setVisibility(View.VISIBLE);
			tv_reason_state.setText("过期时间");
			tv_reason.setText(user.getRecordenddate());
			break;
		case "3"://拒绝
			tv_continue.setVisibility(View.VISIBLE);
			tv_state.setText(R.string.ui_user_ba_state_fail);
			tv_reason.setText(user.getRemarks());
			tv_state.setTextColor(getResources().getColor(R.color.ce64848));
			rl_reason.setVisibility(View.VISIBLE);
			v_line1.setVisibility(View.VISIBLE);
			v_line2.setVisibility(View.VISIBLE);
			break;
		case "4"://过期
			tv_continue.setVisibility(View.VISIBLE);
			tv_state.setText(R.string.ui_user_ba_state_timeout);
			tv_reason.setText(user.getRemarks());
			tv_state.setTextColor(getResources().getColor(R.color.ce64848));
			rl_reason.setVisibility(View.GONE);
			v_line1.setVisibility(View.GONE);
			v_line2.setVisibility(View.GONE);
			break;
		}
		
		// Setting the same listener again on each refresh replaces the previous one, so clicks are
		// not handled twice.
		initEvent();
	}

	private void initEvent() {
		tv_continue.setOnClickListener(this);
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_get_user_info".equals(result.getRequest_code())) {
			// The server copy is also stored as the current user, so the new status outlives this
			// page.
			user = (UserModel) result.getResult();
			setNowUser(user);
			initViews();
		}
	}
	
	@Override
	public void onTaskFail(BaseModel result) {
		if ("rq_get_user_info".equals(result.getRequest_code())) {
			// A failed refresh leaves this page and opens HomeActivity.
			startActivity(HomeActivity.class);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_continue:
			hideKeyboard(this);
			// This page stays open behind the new screen and closes itself only if the action
			// registered in getIntentData is broadcast.
			startActivity(UserBeiAnActivity.class);
			break;
		case R.id.im_left:
			customFinish();
			break;
		}

	}
	
	private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.zalbezo.xuanyun.UserBeiAnActivity".equals(action)){
				finish();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcast);
	}

	@Override
	public void doUpdate(int position) {
		// A refresh resets to normal mode, so back then just closes the page even if it was opened
		// with "-1".
		type=1;
		ProtocolBill.getInstance().getUserInfo(this, this);
	}

}
