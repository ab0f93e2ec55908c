/*
 * Collects record details for the current user as text fields plus three images and submits them
 * through ProtocolBill, with replies handled in onTaskSuccess and onTaskFail by request code. When
 * the cached user already has a record status other than "0" or empty, initViews fetches the
 * stored record and initUI prefills the form. Each image row sets type and opens a camera-or-album
 * dialog; TakeActivity delivers the chosen file to showData, which writes it into the imagePath
 * slot that type names. Submitting runs checkInfo, then commitUserInfo, and on success broadcasts
 * the action CenterActivity listens for before closing.
 */
package com.zalbezo.xuanyun.activity.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DialogUtil;
import com.zenmelia.teamlibrary.utils.VerifyUtil;
import com.zalbezo.xuanyun.Model.UserBeiAnObj;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.activity.TakeActivity;
import com.zalbezo.xuanyun.activity.login.LoginActivity;
import com.zalbezo.xuanyun.bill.ProtocolBill;
import com.zalbezo.xuanyun.widgets.RoundImageView;

/**
 * 用户备案--(未备案和已备案，两个界面可以合并)
 */
public class UserBeiAnActivity extends TakeActivity implements View.OnClickListener {
    private TextView tv_replain;
    private EditText et_contacts;
    private EditText et_conpany_name;
    private EditText et_mail;
    private EditText et_qq;
    private EditText et_mobile;
    private EditText et_address;
    private EditText et_yxzz;
    private RoundImageView iv_yx;
    private LinearLayout ll_yx;
    private RoundImageView iv_idcard_zm;
    private LinearLayout ll_idcard_zm;
    private RoundImageView iv_idcard_fm;
    private LinearLayout ll_idcard_fm;
    private TextView tv_commit;

    /**
     * Created on first use in showPicDialog and reused afterwards.
     */
    private Dialog picDialog;
    private LinearLayout ll_camera;
    private LinearLayout ll_select;
    private TextView tv_cancel;

    /**
     * Holds the record fetched from the server; null when the form started blank.
     */
    private UserBeiAnObj tempUserObj;

    private EditText et_wechat;

    public UserBeiAnActivity() {
        super(R.layout.act_user_beian);
    }

    /**
     * Slot 0 feeds iv_yx, slot 1 iv_idcard_zm and slot 2 iv_idcard_fm; a slot holds a server URL
     * after prefill or a local file name after a pick, and commitUserInfo sends whichever is
     * there.
     */
    private String imagePath[] = new String[3];

    @Override
    public void findIds() {
        initTitle(R.string.ui_user_ba);
        mTitle.setLeftIcon(R.drawable.ic_arrow_left, this);

        // Shows the default photo while loading, for an empty URI and on failure, caches in memory
        // and on disk, and decodes as RGB_565, which uses two bytes per pixel instead of four.
        mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_photo_default)
                .resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.bg_photo_default)
                .showImageOnFail(R.drawable.bg_photo_default).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        tv_replain = findViewById(R.id.tv_replain);
        et_contacts = findViewById(R.id.et_contacts);
        et_conpany_name = findViewById(R.id.et_conpany_name);
        et_mail = findViewById(R.id.et_mail);
        et_qq = findViewById(R.id.et_qq);
        et_mobile = findViewById(R.id.et_mobile);
        et_address = findViewById(R.id.et_address);
        et_yxzz = findViewById(R.id.et_yxzz);
        et_wechat = findViewById(R.id.et_wechat);
        iv_yx = findViewById(R.id.iv_yx);
        ll_yx = findViewById(R.id.ll_yx);
        iv_idcard_zm = findViewById(R.id.iv_idcard_zm);
        ll_idcard_zm = findViewById(R.id.ll_idcard_zm);
        iv_idcard_fm = findViewById(R.id.iv_idcard_fm);
        ll_idcard_fm = findViewById(R.id.ll_idcard_fm);
        tv_commit = findViewById(R.id.tv_commit);
    }

    @Override
    public void initViews() {

        if (getNowUser() != null) {
            // The explanation text comes from the cached user even when no record fetch follows.
            tv_replain.setText(getNowUser().getRecordexplain());
            // Status "0" or empty means there is nothing stored, so the form stays blank; any
            // other value, null included, triggers getBeiAnInfo.
            if (!"0".equals(getNowUser().getRecordstatus()) && !"".equals(getNowUser().getRecordstatus())) {
                getBeiAnInfo();
            }
        }
        initEvent();
    }

    private void initEvent() {
        ll_yx.setOnClickListener(this);
        ll_idcard_zm.setOnClickListener(this);
        ll_idcard_fm.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    private void commitUserInfo() {
        // Reads the same trimmed values checkInfo validated, so what is sent matches what passed
        // the checks; et_wechat is sent without any check.
        String contacts = et_contacts.getText().toString().trim();
        String conpanyName = et_conpany_name.getText().toString().trim();
        String mail = et_mail.getText().toString().trim();
        String qq = et_qq.getText().toString().trim();
        String mobile = et_mobile.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        String yxzz = et_yxzz.getText().toString().trim();
        ProtocolBill.getInstance().sendUserBeiAn(this, this, contacts, conpanyName, mail, qq, mobile, address, yxzz,
                imagePath[0], imagePath[1], imagePath[2], et_wechat.getText().toString().trim());
    }

    /**
     * 获取备案信息
     **/
    private void getBeiAnInfo() {
        // The reply comes back to onTaskSuccess under "rq_get_user_beian".
        ProtocolBill.getInstance().getUserBeiAn(this, this);
    }

    /**
     * 回调--成功
     */
    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_user_beian".equals(result.getRequest_code())) {// 提交备案信息(rq_user_beian)
            showToast(result.getMsg());
            // This action string is the one CenterActivity's receiver listens for, which makes it
            // refetch user info and pick up the new status.
            Intent intent = new Intent();
            intent.setAction("com.zalbezo.xuanyun.UserBeiAnActivity");
            sendBroadcast(intent);
            finish();
        } else if ("rq_get_user_beian".equals(result.getRequest_code())) {// 获取备案信息(rq_get_user_beian)
            UserBeiAnObj obj = (UserBeiAnObj) result.getResult();
            if (obj != null && !"".equals(obj)) {
                // Remembered in tempUserObj, then copied into every text field and all three image
                // slots.
                tempUserObj = obj;
                initUI(obj);
            }
        }
    }

    /**
     * 回调--失败
     */
    @Override
    public void onTaskFail(BaseModel result) {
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
    private void initUI(UserBeiAnObj tempObj) {
        tv_replain.setText(tempObj.getRecordexplain());
        et_contacts.setText(tempObj.getLinkman());
        et_conpany_name.setText(tempObj.getCompanyname());
        et_mail.setText(tempObj.getMail());
        et_qq.setText(tempObj.getQq());
        et_mobile.setText(tempObj.getMobile());
        et_address.setText(tempObj.getAddress());
        et_yxzz.setText(tempObj.getBusinessidentnumber());
        et_wechat.setText(tempObj.getWechatnumber());

        // Server URLs become the current image values, so submitting without picking new images
        // sends them back unchanged.
        imagePath[0] = tempObj.getBusinesslicurl();
        imagePath[1] = tempObj.getIdcardfronturl();
        imagePath[2] = tempObj.getIdcardreverseurl();

        loadWebImageFull(iv_yx, tempObj.getBusinesslicurl(), mImageOptions);
        loadWebImageFull(iv_idcard_zm, tempObj.getIdcardfronturl(), mImageOptions);
        loadWebImageFull(iv_idcard_fm, tempObj.getIdcardreverseurl(), mImageOptions);
    }

    /**
     * Which image slot the next chosen file goes to: 0, 1 or 2, and -1 when no pick is pending.
     */
    private int type = -1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 营业执照
            case R.id.ll_yx:
                type = 0;
                showPicDialog();
                break;
            // 身份证正面
            case R.id.ll_idcard_zm:
                type = 1;
                showPicDialog();
                break;
            // 身份证反面
            case R.id.ll_idcard_fm:
                type = 2;
                showPicDialog();
                break;
            // 提交
            case R.id.tv_commit:
                if (tempUserObj == null) {
                    if (checkInfo()) {
                        // The keyboard is hidden only after validation passes; a failed check
                        // leaves it up alongside the toast.
                        hideKeyboard(this);
                        commitUserInfo();
                    }
                } else {
                    if (checkInfo()) {
                        hideKeyboard(this);
                        commitUserInfo();
                    }
                }
                break;
            case R.id.im_left:
                hideKeyboard(this);
                finish();
                break;
            // 拍照
            case R.id.ll_camera:
                // takePhoto and selectFromAlbum come from TakeActivity, which later calls showData
                // with the chosen file while type still names the target slot.
                takePhoto();
                picDialog.dismiss();
                break;
            // 从相册选取
            case R.id.ll_select:
                selectFromAlbum();
                picDialog.dismiss();
                break;
            // 取消
            case R.id.tv_cancel:
                // Resetting type makes a result that arrives after cancelling land in no slot.
                type = -1;
                picDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 选择图片
     */
    private void showPicDialog() {
        // Inflated and wrapped in a dialog only on the first call; the listeners are set again
        // each time before showing.
        if (picDialog == null) {
            View rowView = mLayoutInflater.inflate(R.layout.dia_select_pic, null);
            picDialog = DialogUtil.getDialog(this, rowView);
            ll_camera = rowView.findViewById(R.id.ll_camera);
            ll_select = rowView.findViewById(R.id.ll_select);
            tv_cancel = rowView.findViewById(R.id.tv_cancel);
        }
        ll_camera.setOnClickListener(this);
        ll_select.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        picDialog.show();
    }

    /**
     * 回调
     */
    @Override
    protected void showData(String fileName, boolean isPhoto) {
        Log.i("filename=", fileName);
        // A type of -1 or any other value outside 0 to 2 matches no case, so the file is dropped.
        switch (type) {
            case 0:
                imagePath[0] = fileName;
                loadLocImage(iv_yx, fileName);
                break;
            case 1:
                imagePath[1] = fileName;
                loadLocImage(iv_idcard_zm, fileName);
                break;
            case 2:
                imagePath[2] = fileName;
                loadLocImage(iv_idcard_fm, fileName);
                break;
        }
        // Reset after every result so a later result cannot reuse an old slot.
        type = -1;
    }

    /**
     * 验证信息
     */
    private boolean checkInfo() {
        // Checks run in form order and stop at the first failure, whose toast is the only message
        // shown; an empty contact name is reported even when the mail is also empty.
        boolean valid = false;

        String contacts = et_contacts.getText().toString().trim();
        String conpanyName = et_conpany_name.getText().toString().trim();
        String mail = et_mail.getText().toString().trim();
        String qq = et_qq.getText().toString().trim();
        String mobile = et_mobile.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        String yxzz = et_yxzz.getText().toString().trim();

        if (TextUtils.isEmpty(contacts)) {
            showToast(R.string.ui_user_ba_contacts_remind);
        } else if (TextUtils.isEmpty(conpanyName)) {
            showToast(R.string.ui_user_ba_company_remind);
        } else if (TextUtils.isEmpty(mail)) {
            showToast(R.string.ui_user_ba_mail_remind);
        } else if (!VerifyUtil.isMail(mail)) {
            showToast(R.string.ui_user_ba_mail_remind_error);
        } else if (TextUtils.isEmpty(qq)) {
            showToast(R.string.ui_user_ba_qq_remind);
        } else if (TextUtils.isEmpty(mobile)) {
            showToast(R.string.ui_user_ba_phone_remind);
        } else if (!VerifyUtil.isMobileNO(mobile)) {
            showToast(R.string.ui_user_ba_phone_remind_error);
        } else if (TextUtils.isEmpty(address)) {
            showToast(R.string.ui_user_ba_address_remind);
        } else if (TextUtils.isEmpty(yxzz)) {
            showToast(R.string.ui_user_ba_yxzz_remind);
        } else if (imagePath[0] == null || "".equals(imagePath[0])) {
            showToast(R.string.ui_user_ba_zz_remind);
        } else if (imagePath[1] == null || "".equals(imagePath[1])) {
            showToast(R.string.ui_user_ba_idcard_zm_remind);
        } else if (imagePath[2] == null || "".equals(imagePath[2])) {
            showToast(R.string.ui_user_ba_idcard_fm_remind);
        } else {
            // Reached only when every checked text field and all three image slots passed.
            valid = true;
        }
        return valid;
    }
}
