/*
 * Shows the splash screen, asks the server whether a newer build exists, and loads four filter
 * lists before opening the home screen. initViews calls update(), and every server reply comes
 * back through onTaskSuccess or onTaskFail, routed by its request code. Unless a download starts,
 * the update step posts action, which opens the home screen after a delay, and then starts the
 * filter chain, which fetches types 1, 2, 3 and 7 one after another into lists on XYApplication.
 * The type field records which filter request is pending. A downloaded package is installed only
 * if its package name and signatures match this app; otherwise the splash continues as if there
 * were no update.
 */
package com.zalbezo.xuanyun.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;
import android.text.TextUtils;

import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.net.FileDownLoadTask;
import com.zenmelia.teamlibrary.net.UserModel;
import com.zenmelia.teamlibrary.utils.DialogUtil;
import com.zenmelia.teamlibrary.widgets.ProgressView;
import com.zalbezo.xuanyun.Model.AreaObj;
import com.zalbezo.xuanyun.Model.UpdateObj;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.XYApplication;
import com.zalbezo.xuanyun.activity.home.HomeActivity;
import com.zalbezo.xuanyun.bill.ProtocolBill;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动界面
 */
public class LoadingActivity extends BaseProtocolActivity implements FileDownLoadTask.DownLoadCallBack {
    /**
     * 进度条
     */
    private ProgressView progressView;
    /**
     * Created by runTime and cancelled by stopTimer; the task opens the home screen and finishes
     * this activity.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * 类型
     */
    private String type = "1";

    /**
     * The base class is given the splash layout to inflate.
     */
    public LoadingActivity() {
        super(R.layout.act_splash);
    }

    /**
     * 获取筛选
     */
    private void getFilter(String type) {
        // Stored before the request so that onTaskSuccess knows which list the reply fills. The
        // next request is sent only from the previous reply.
        this.type = type;
        ProtocolBill.getInstance().getFilter(this, this, type);
    }

    /**
     * 获取用户信息
     */
    private void getUserInfoNoDia() {
        ProtocolBill.getInstance().getUserInfoNoDia(this, this);
    }

    /**
     * 获取是不是在更新
     */
    private void update() {
        // 检测是否有更新；
        PackageManager manager = getPackageManager();
        // If the package lookup fails, the version stays empty and is still sent to the server.
        String versionName = "";
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ProtocolBill.getInstance().update(this, this, versionName);
        // User info is refreshed only when a user is already stored; the reply replaces that user
        // in onTaskSuccess.
        if (getNowUser() != null) {
            getUserInfoNoDia();
        }
    }

    @Override
    public void findIds() {
        progressView = findViewById(R.id.progressView);
    }

    @Override
    public void initViews() {
        // Starts the whole splash sequence once the views are found.
        update();
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // A failed update check does not block start-up: the delayed home-screen step and the
        // filter chain go on as if no update were offered.
        if ("rq_check_update".equals(result.getRequest_code())) {
            progressView.postDelayed(action, 500);
            getFilter("1");
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_filter".equals(result.getRequest_code())) {
            //获取二级筛选信息
            ArrayList<AreaObj> objs = (ArrayList<AreaObj>) result.getResult();
            // A null or empty list stops the chain here, so the later types are never requested
            // and their lists keep whatever they held before.
            if (objs == null || objs.size() == 0) {
                return;
            }
            // Each reply clears its list before filling it, so a second run does not duplicate
            // entries. Type 1 leads to 2, then 3, then 7, and type 7 ends the chain.
            switch (type) {
                case "1":
                    XYApplication.getXYInstance().areaobjs1.clear();
                    XYApplication.getXYInstance().areaobjs1.addAll(objs);
                    getFilter("2");
                    break;
                case "2":
                    XYApplication.getXYInstance().areaobjs2.clear();
                    XYApplication.getXYInstance().areaobjs2.addAll(objs);
                    getFilter("3");
                    break;
                case "3":
                    XYApplication.getXYInstance().areaobjs3.clear();
                    XYApplication.getXYInstance().areaobjs3.addAll(objs);
                    getFilter("7");
                    break;
                case "7":
                    XYApplication.getXYInstance().areaobjs7.clear();
                    XYApplication.getXYInstance().areaobjs7.addAll(objs);
                    break;
            }
        } else if ("rq_check_update".equals(result.getRequest_code())) {
            //获取当前版本
            UpdateObj updateObj = (UpdateObj) result.getResult();
            // The update reply decides whether a dialog is shown or the splash goes on at once.
            visionUpdata(updateObj);
        } else if ("rq_get_user_info".equals(result.getRequest_code())) {
            //获取当前用户信息
            UserModel user = (UserModel) result.getResult();
            setNowUser(user);

        }
    }

    /**
     * 版本更新
     */
    private void visionUpdata(final UpdateObj model) {
        // A forced update offers a single button and reaches the home screen through the download
        // callback, or at once when it names no update URL.
        if ("1".equals(model.getIsqzgx())) {
            DialogUtil.getAlertDialog(this, getResources().getString(R.string.dg_newvision), getResources().getString(R.string.dg_findnewvision) + model.getVersioncode() + getResources().getString(R.string.dg_if_updata), getResources().getString(R.string.dg_need_updatta), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without an update URL nothing is downloaded; the splash goes on to home.
                    if (TextUtils.isEmpty(model.getUpdateurl())) {
                        showToast("更新失败!");
                        dialog.dismiss();
                        progressView.postDelayed(action, 500);
                        getFilter("1");
                    } else {
                        dialog.dismiss();
                        // The package is saved as "updata.apk", and the result arrives in callBack
                        // with this activity as the listener.
                        FileDownLoadTask downtask = new FileDownLoadTask(model.getUpdateurl(), "updata.apk", LoadingActivity.this, LoadingActivity.this, getResources().getString(R.string.dg_download));
                        downtask.execute();
                    }
                }
            }).show();
        } else {
            // Skips the dialog while the activity is finishing, so no window is shown on a dying
            // activity.
            if (!isFinishing()) {
                // A value of "1" offers an optional update with a cancel button; any other value
                // goes straight on to the home screen and filters.
                if ("1".equals(model.getIsupdate())) {
                    try {
                        DialogUtil.getAlertDialog(this, getResources().getString(R.string.dg_newvision), getResources().getString(R.string.dg_findnewvision) + model.getVersioncode() + getResources().getString(R.string.dg_if_updata), getResources().getString(R.string.dg_need_updatta),
                                getResources().getString(R.string.dg_cancel_updatta), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (TextUtils.isEmpty(model.getUpdateurl())) {
                                            showToast("更新失败!");
                                            dialog.dismiss();
                                            progressView.postDelayed(action, 500);
                                            getFilter("1");
                                        } else {
                                            dialog.dismiss();
                                            FileDownLoadTask downtask = new FileDownLoadTask(model.getUpdateurl(), "updata.apk", LoadingActivity.this, LoadingActivity.this, getResources().getString(R.string.dg_download));
                                            downtask.execute();
                                        }
                                    }
                                }, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling continues start-up the same way as having no
                                        // update.
                                        dialog.dismiss();
                                        progressView.postDelayed(action, 500);
                                        getFilter("1");
                                    }
                                }).show();
                    } catch (Exception e) {
                    }
                } else {
                    // No update is offered, so start-up continues as normal.
                    progressView.postDelayed(action, 500);
                    getFilter("1");
                }
            }
        }
    }

    /**
     * Posted on progressView instead of started directly, so that onDestroy can remove it with
     * removeCallbacks before it runs.
     */
    Runnable action = new Runnable() {

        @Override

        public void run() {
            runTime();
        }
    };


    /**
     * A fresh Timer is created on each call and stored in the fields, so stopTimer can cancel it.
     */
    private void runTime() {
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                startActivity(HomeActivity.class);
                finish();
            }
        };
        // The first run comes 2000 ms after scheduling. Together with the 500 ms post delay, the
        // home screen opens about 2.5 s after action is posted. The task repeats every 1000 ms
        // until cancelled.
        timer.schedule(timerTask, 2000, 1000);
    }

    /**
     * Fields are nulled after cancelling, so calling this again does nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //兼容7.0
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri = FileProvider.getUriForFile(XYApplication.getInstance(),"com.zalbezo.xuanyun.fileProvider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no activity can handle the install intent, the method returns without finishing and
        // without continuing to the home screen.
        List<ResolveInfo> resInfoList=XYApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0);
        if (resInfoList.size()>0){
            //finish 放在这里，直接安装
            finish();
            // Started from the application context, which is why both branches set
            // FLAG_ACTIVITY_NEW_TASK.
            XYApplication.getInstance().startActivity(intent);
        }
    }

    /**
     * Returns true only when the archive can be parsed, has this app's package name and has a
     * non-empty signature array equal, element by element and in order, to the installed app's.
     * Any other case returns false.
     */
    private boolean isSignedLikeThisApp(File file) {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo archive = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo current = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            Signature[] archiveSignatures = archive.signatures;
            Signature[] currentSignatures = current.signatures;
            return archiveSignatures != null && archiveSignatures.length > 0
                    && currentSignatures != null
                    && Arrays.equals(archiveSignatures, currentSignatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending action and cancels the timer, so the home screen is not opened after
        // this activity is gone.
        progressView.removeCallbacks(action);
        stopTimer();
    }

    @Override
    public void callBack(boolean isScuss, String filepath) {
        // Installs only when the download succeeded and the file passes the signature check.
        // Otherwise it shows a toast and continues start-up as if no update were offered.
        if (isScuss && isSignedLikeThisApp(new File(filepath))) {
            installApk(new File(filepath));
        } else {
            showToast(R.string.tip_download_fail);
            progressView.postDelayed(action, 500);
            getFilter("1");
        }
    }
}
