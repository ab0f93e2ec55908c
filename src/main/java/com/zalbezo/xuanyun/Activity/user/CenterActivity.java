/*
 * Shows the signed-in user's profile screen and routes its taps. User info is requested through
 * ProtocolBill, and replies come back to onTaskSuccess and onTaskFail, told apart by request code.
 * The same callbacks drive an update check: update sends the installed version name, visionUpdata
 * builds a dialog from the reply, and a FileDownLoadTask fetches the APK and reports to callBack.
 * callBack installs the file only after matchesInstalledPackage accepts it. The user field links
 * the info reply to the record-status routing in onClick, and a receiver registered in
 * getIntentData reloads user info when the record form reports a submission.
 */
package com.zalbezo.xuanyun.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.net.FileDownLoadTask;
import com.zenmelia.teamlibrary.net.UserModel;
import com.zenmelia.teamlibrary.utils.DialogUtil;
import com.zalbezo.xuanyun.Model.UpdateObj;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.XYApplication;
import com.zalbezo.xuanyun.activity.home.HomeActivity;
import com.zalbezo.xuanyun.activity.login.LoginActivity;
import com.zalbezo.xuanyun.bill.ProtocolBill;
import com.zalbezo.xuanyun.utils.DateUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class CenterActivity extends BaseProtocolActivity implements View.OnClickListener,
		FileDownLoadTask.DownLoadCallBack {
	private TextView tv_nickname;
	private TextView tv_yuer;
	private View v_hy;
	private LinearLayout ll_hy;
	private TextView tv_huiyuan_time;
	private LinearLayout ll_record;
	private LinearLayout ll_user_info_beian;
	private TextView tv_exit;
	private LinearLayout ll_check_update;

	private View v_line_hy;
	/**
	 * Last user loaded by onTaskSuccess; stays null until the first info reply arrives.
	 */
	private UserModel user;
	/**
	 * Listens for the action string that UserBeiAnActivity broadcasts after a successful
	 * submission, and refetches user info so the record status and member rows reflect it.
	 */
	private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zalbezo.xuanyun.UserBeiAnActivity".equals(action)) {
				getUserInfo();
			}
		}
	};

	public CenterActivity() {
		super(R.layout.act_center);
	}

	@Override
	public void getIntentData() {
		// Registered here and unregistered in onDestroy; the two calls must stay paired, since
		// unregisterReceiver on a receiver that was never registered throws
		// IllegalArgumentException.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalbezo.xuanyun.UserBeiAnActivity");
		registerReceiver(mBroadcast, filter);
	}

	@Override
	public void findIds() {
		initTitle(R.string.ui_home_menu_4);
		mTitle.setLeftIcon(R.drawable.ic_arrow_left, this);
		tv_nickname = findViewById(R.id.tv_nickname);
		tv_yuer = findViewById(R.id.tv_yuer);
		v_hy = findViewById(R.id.v_hy);
		ll_hy = findViewById(R.id.ll_hy);
		tv_huiyuan_time = findViewById(R.id.tv_huiyuan_time);
		ll_record = findViewById(R.id.ll_record);
		ll_user_info_beian = findViewById(R.id.ll_user_info_beian);
		tv_exit = findViewById(R.id.tv_exit);
		ll_check_update = findViewById(R.id.ll_check_update);
		v_line_hy = findViewById(R.id.v_line_hy);
	}

	@Override
	public void initViews() {
		// Fires the info request before listeners are attached; the reply fills the views later
		// through onTaskSuccess.
		getUserInfo();
		initEvent();
	}

	private void initEvent() {
		ll_record.setOnClickListener(this);
		ll_user_info_beian.setOnClickListener(this);
		tv_exit.setOnClickListener(this);
		ll_check_update.setOnClickListener(this);
	}

	private void getUserInfo() {
		ProtocolBill.getInstance().getUserInfo(this, this);
	}

	/**
	 * 回调--成功
	 */
	@Override
	public void onTaskSuccess(BaseModel result) {
		// Both requests pass this activity as the callback, so the request code is what separates
		// a user info reply from an update check reply.
		if ("rq_get_user_info".equals(result.getRequest_code())) {// 获取个人信息(rq_get_user_info)
			UserModel userObj = (UserModel) result.getResult();
			// Kept locally for onClick and stored via setNowUser so other screens, such as the
			// record form, can read it through getNowUser.
			user = userObj;
			setNowUser(userObj);
			initUI(userObj);
		} else if (("rq_check_update".equals(result.getRequest_code()))) {// 检查更新(rq_check_update)
			UpdateObj upObj = (UpdateObj) result.getResult();
			visionUpdata(upObj);
		}
	}

	/**
	 * 回调--失败
	 */
	@Override
	public void onTaskFail(BaseModel result) {
		// A failure whose message type is "1" gets a one-button dialog that opens LoginActivity
		// with the extra "1"; any other failure falls back to the base class handling.
		if (result.getMsgtype() != null && "1".equals(result.getMsgtype())) {
			DialogUtil.getAlertDialog(this, "", result.getMsg(), getResources().getString(R.string.ui_sure), null,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startActivity(LoginActivity.class, "1");
						}
					}).show();

		} else {
			super.onTaskFail(result);
		}
	}

	/**
	 * 初始化UI
	 */
	private void initUI(UserModel userObj) {
		tv_nickname.setText(userObj.getNickname());
		tv_yuer.setText(userObj.getAccount());
		// Only the value "1" shows the member row, its view and its divider; any other value, null
		// included, hides all three.
		if ("1".equals(userObj.getIsmember())) {
			ll_hy.setVisibility(View.VISIBLE);
			v_hy.setVisibility(View.VISIBLE);
			v_line_hy.setVisibility(View.VISIBLE);
			// Reformats the finish time to keep only the date, dropping hours, minutes and
			// seconds.
			tv_huiyuan_time.setText(DateUtil.format(userObj.getFinishtime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		} else {
			ll_hy.setVisibility(View.GONE);
			v_hy.setVisibility(View.GONE);
			v_line_hy.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 消费记录
		case R.id.ll_record:
			startActivity(ConsumeRecordActivity.class);
			break;
		// 用户备案
		case R.id.ll_user_info_beian:
			// Taps made before the first info reply find user null and do nothing.
			if (user != null) {
				switch (user.getRecordstatus()) {
				// Statuses "1" to "4" open the status screen; every other value, such as "0" or
				// empty, opens the form for submitting.
				case "1":
				case "2":
				case "3":
				case "4":
					startActivity(UserBeiAnStateActivity.class);
					break;
				default:
					startActivity(UserBeiAnActivity.class);
					break;
				}
			}
			break;
		// 检查更新
		case R.id.ll_check_update:
			update();
			break;
		// 退出
		case R.id.tv_exit:
			DialogUtil.getAlertDialog(this, "", getResources().getString(R.string.ui_center_exit_sure),
					getResources().getString(R.string.ui_sure), getResources().getString(R.string.ui_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Clears the stored user before going home, so screens that read
							// getNowUser afterwards see no logged-in user.
							setNowUser(null);
							startActivity(HomeActivity.class);
							finishAllExt(HomeActivity.class);
						}
					}).show();
			break;
		case R.id.im_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 更新版本
	 *
	 * @param model
	 */
	private void visionUpdata(final UpdateObj model) {
		// When isqzgx is "1" the dialog is built with a confirm button and no cancel button;
		// otherwise isupdate chooses between a confirm-or-cancel dialog and a toast saying the app
		// is current.
		if ("1".equals(model.getIsqzgx())) {
			DialogUtil.getAlertDialog(this, getResources().getString(R.string.dg_newvision),
					getResources().getString(R.string.dg_findnewvision) + model.getVersioncode()
							+ getResources().getString(R.string.dg_if_updata),
					getResources().getString(R.string.dg_need_updatta), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// An empty download URL ends in a failure toast instead of starting a
							// task with nothing to fetch.
							if (TextUtils.isEmpty(model.getUpdateurl())) {
								showToast("更新失败!");
								dialog.dismiss();
							} else {
								dialog.dismiss();
								// The task saves to "updata.apk" and reports through callBack on
								// this activity, which implements DownLoadCallBack.
								FileDownLoadTask downtask = new FileDownLoadTask(model.getUpdateurl(), "updata.apk",
										CenterActivity.this, CenterActivity.this,
										getResources().getString(R.string.dg_download));
								downtask.execute();
							}
						}
					}).show();
		} else if (!isFinishing()) {
			if ("1".equals(model.getIsupdate())) {
				try {
					DialogUtil.getAlertDialog(this, getResources().getString(R.string.dg_newvision),
							getResources().getString(R.string.dg_findnewvision) + model.getVersioncode()
									+ getResources().getString(R.string.dg_if_updata),
							getResources().getString(R.string.dg_need_updatta),
							getResources().getString(R.string.dg_cancel_updatta),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (TextUtils.isEmpty(model.getUpdateurl())) {
										showToast("更新失败!");
										dialog.dismiss();
									} else {
										dialog.dismiss();
										FileDownLoadTask downtask = new FileDownLoadTask(model.getUpdateurl(),
												"updata.apk", CenterActivity.this, CenterActivity.this,
												getResources().getString(R.string.dg_download));
										downtask.execute();
									}
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
				} catch (Exception e) {
				}
			} else {
				showToast("已是最新版本");
			}
		}
	}

	private void update() {
		// Stays empty if the package lookup fails, and that empty string is what gets sent with
		// the update request.
		String versionName = "";
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packinfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ProtocolBill.getInstance().update(this, this, versionName);
	}

	/**
	 * 下载回调，安装APK
	 */
	@Override
	public void callBack(boolean isScuss, String filepath) {
		// Installs only when the download reported success, a path came back and the archive
		// passes the package check; every other case shows the download failure toast.
		if (isScuss && !TextUtils.isEmpty(filepath) && matchesInstalledPackage(new File(filepath))) {
			installApk(new File(filepath));
		} else {
			showToast(R.string.tip_download_fail);
		}
	}

	/**
	 * 校验APK包名与签名是否与当前应用一致
	 */
	private boolean matchesInstalledPackage(File apkFile) {
		PackageManager pm = getPackageManager();
		// Reads the archive's package name and signatures without installing it; a null result
		// means the file could not be parsed as a package.
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName)
				|| archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element in order, so a
			// single-signer APK matches only when its one signature equals the installed one, and
			// arrays of different length never match.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 安装APK
	 */
	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// From Android N a file URI in an intent is rejected, so the APK goes out as a
		// FileProvider content URI with a read grant for the installer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri apkUri = FileProvider.getUriForFile(XYApplication.getInstance(), "com.zalbezo.xuanyun.fileProvider", apkFile);
			// Granting Temporary Permissions to a URI
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			// Older versions accept a plain file URI.
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Only when some activity can handle the install intent does this screen finish and hand
		// off; with no handler nothing happens and the screen stays open.
		List<ResolveInfo> resInfoList = XYApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0);
		if (resInfoList.size() > 0){
			finish();
			// Started from the application context, which is why both branches set
			// FLAG_ACTIVITY_NEW_TASK.
			XYApplication.getInstance().startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors the registration in getIntentData.
		unregisterReceiver(mBroadcast);
	}
}
