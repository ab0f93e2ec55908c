package com.zenmelia.teamlibrary.net;

/** How a protocol request answers its screen: success or failure, then finished. */
public interface ProcotolCallBack {
    void onTaskSuccess(BaseModel result);

    void onTaskFail(BaseModel result);

    void onTaskFinished(String requestCode);
}
