/*
 * Base activity for screens that run protocol requests: it passes each constructor's layout and
 * image settings to BaseActivity and answers the ProcotolCallBack callbacks, turning a failed
 * result into a toast.
 */
package com.zenmelia.teamlibrary.activity;

import android.text.TextUtils;

import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.net.ProcotolCallBack;

public abstract class BaseProtocolActivity extends BaseActivity implements ProcotolCallBack {

	public BaseProtocolActivity(int layoutResID) {
		super(layoutResID);
	}

	public BaseProtocolActivity(int layoutResID, boolean isApp) {
		super(layoutResID, isApp);
	}

	public BaseProtocolActivity(int layoutResID, int defaultImagePathId) {
		super(layoutResID, defaultImagePathId);
	}
	
	public BaseProtocolActivity(int layoutResID, boolean isApp, int defaultImagePathId, int loadImageRadius) {
		super(layoutResID, isApp, defaultImagePathId, loadImageRadius);
	}

	/**
	 * Left empty on purpose so subclasses override it only when they need to react to a finished
	 * request code.
	 */
	@Override
	public void onTaskFinished(String requestCode) {
	}

	@Override
	public void onTaskFail(BaseModel result) {
		// The message is preferred; the error is shown only when the message is null or empty, and
		// the "" + prefix turns whatever is shown into a String, so a null error appears as
		// "null".
		if(!TextUtils.isEmpty(result.getMsg())){
			showToast(""+result.getMsg());
		}else{
			showToast(""+result.getError());
		}
	}
}
