/*
 * Shows the logged-in user's account details and lets them replace their avatar. onCreate binds
 * the views and then calls requestData, which fetches "account" with the stored access token,
 * keeps the parsed AccountObject in a field and posts to handler. handler fills the text views and
 * loads the avatar with Glide. imageSelectAction opens an ActionSheet whose button index is routed
 * through PermissionGen to takePhoto or selectPhoto on LQRPhotoSelectUtils, and activity results
 * are passed back to that helper. Its onFinish shows the picked image and uploads it to
 * "account/avatar", and every reply calls requestData again so the screen reloads the account.
 */
package com.zalbezo.xuanyun.Activity.PersonUser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.zalbezo.xuanyun.NetData.AccountObject;
import com.zalbezo.xuanyun.NetData.UserInfo;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.LQRPhotoSelectUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class UserMessageActivity extends AppCompatActivity implements ActionSheet.ActionSheetListener {
    ImageButton backup;
    TextView title;
    TextView jiamigouxuliehao;
    TextView huiyuanzhuangtai;
    TextView zhuceriqi;
    TextView dangqianzhuangtai;
    TextView dangqianbanben;
    TextView lianxiren;
    TextView lianxidianhua;
    TextView beianyouxiaoqi;
    ImageView headimage;

    private LQRPhotoSelectUtils mLqrPhotoSelectUtils;

    private TextView mTvPath;
    private TextView mTvUri;
    Bitmap currentbitmap;

    /**
     * Written in the requestData network callback and read later in handler. It is null until a
     * reply has been parsed.
     */
    AccountObject accountobject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usermessage);
        Log.i("jackjiao","到我了");

        initView();
        initListener();

        // Called after initView, because the handler it triggers writes into the views bound
        // there.
        requestData();
    }

    /**
     * Same rules as the trade screen's helper: null, empty or "null" text gives "". Any other text
     * is read as epoch milliseconds and formatted in the default locale and time zone.
     */
    public static String timeStamp2Date(String seconds, String format) {
        if(seconds == null || seconds.isEmpty() || seconds.equals("null")){
            return "";
        }
        if(format == null || format.isEmpty()){
            format = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(Long.valueOf(seconds)));
    }

    public void imageSelectAction(View view)
    {
        // The order of the other buttons fixes their indices, camera first as 0 and album as 1,
        // which onOtherButtonClick relies on.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("Cancel")
                .setOtherButtonTitles("照相机", "相册")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    /**
     * Unlike the overload below, this version does not check for a stored login. It sends
     * currentbitmap under the single form field name "file".
     */
    public void uploadImageAction()
    {
        UserLogin user = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);

        String access_token = user.getAccess_token();
        YunlinRequest yunlinRequest = new YunlinRequest();

        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        bitmaps.add(currentbitmap);

        List<String> names = new ArrayList<String>();
        names.add("file");

        yunlinRequest.requestPostFileForm(getApplicationContext(), null, Tool.requestUrl("account/avatar"), access_token,bitmaps,names, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data, int flag_ok) {
                Log.i("jackjiao", "data:" + data);
                // Any reply, whatever flag_ok says, triggers a reload of the account.
                requestData();
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message message = new Message();
                Exceptionhandler.sendMessage(message);
            }
        });
    }

    /**
     * Returns without sending anything when no login is stored. Otherwise targetbitmap goes up as
     * the single file part, together with the text field set in params below.
     */
    public void uploadImageAction(Bitmap targetbitmap,String path)
    {
        UserLogin user = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);
        if(user == null)
        {
            return;
        }
        String access_token = user.getAccess_token();
        YunlinRequest yunlinRequest = new YunlinRequest();

        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        bitmaps.add(targetbitmap);

        // The image goes up as the form field "file".
        List<String> names = new ArrayList<String>();
        names.add("file");


        Map<String,String> params = new HashMap<String,String>();

        // The text parameter uses the same name, "file", as the image part.
        params.put("file","head_image");



        yunlinRequest.requestPostFileForm(getApplicationContext(), params, Tool.requestUrl("account/avatar"), access_token,bitmaps,names, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data, int flag_ok) {
                Log.i("jackjiao", "data:" + data);
                // Reloading the account lets handler redraw the header from the server's stored
                // avatar after the upload.
                requestData();
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message message = new Message();
                Exceptionhandler.sendMessage(message);
            }
        });
    }



    public void requestData()
    {
        // With no stored login there is no token, so no request is made and the views keep their
        // layout defaults.
        UserLogin user = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);
        if(user == null)
        {
            return;
        }
        String access_token = user.getAccess_token();
        YunlinRequest yunlinRequest = new YunlinRequest();

        yunlinRequest.requestGet(getApplicationContext(), null, Tool.requestUrl("account"), access_token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data, int flag_ok) {
                // If the reply does not parse into an account, this field ends up without userInfo
                // or null, and handler returns early.
                accountobject = JsonUtil.fromJson(data,AccountObject.class);
                Message message = new Message();
                message.arg1 = 0;
                handler.sendMessage(message);
            }
            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message message = new Message();
                Exceptionhandler.sendMessage(message);
            }
        });
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Needs a parsed account with userInfo present; an error answer changes nothing.
            if (accountobject == null || accountobject.getUserInfo() == null) {
                return;
            }
            UserInfo userInfo = accountobject.getUserInfo();
            String avatar = userInfo.getAvatar();
            // The avatar is stored as a relative path and is prefixed with the asset host (or the
            // server of the setting) before Glide loads it.
            avatar = Tool.hostUrl("http://assets.example/", avatar);
            Glide.with(getApplicationContext()).load(avatar).into(headimage);

            lianxiren.setText(userInfo.getNickname());
            lianxidianhua.setText(accountobject.getCellphone());
            // verifyStatus 0 to 4 each map to one progress label. Any other value, for example 5
            // or -1, falls to the last branch and shows the success label. The same text goes into
            // both status views.
            if(userInfo.getVerifyStatus() == 0)
            {
                huiyuanzhuangtai.setText("未备案");
                dangqianzhuangtai.setText("未备案");
            }
            else if(userInfo.getVerifyStatus() == 1)
            {
                huiyuanzhuangtai.setText("已填基本信息");
                dangqianzhuangtai.setText("已填基本信息");
            }
            else if(userInfo.getVerifyStatus() == 2)
            {
                huiyuanzhuangtai.setText("已上传图片");
                dangqianzhuangtai.setText("已上传图片");
            }
            else if(userInfo.getVerifyStatus() == 3)
            {
                huiyuanzhuangtai.setText("已填写企业信息");
                dangqianzhuangtai.setText("已填写企业信息");
            }
            else if(userInfo.getVerifyStatus() == 4)
            {
                huiyuanzhuangtai.setText("等待审核");
                dangqianzhuangtai.setText("等待审核");
            }
            else
            {
                huiyuanzhuangtai.setText("备案成功");
                dangqianzhuangtai.setText("备案成功");
            }
            jiamigouxuliehao.setText(accountobject.getUkeyNumber());
            // A null timestamp becomes the text "null" and is shown as an empty date.
            zhuceriqi.setText(timeStamp2Date(accountobject.getCreated() + "","yyyy-MM-dd HH:mm:ss"));
            beianyouxiaoqi.setText(timeStamp2Date(accountobject.getUkeyActivateTime()  + "","yyyy-MM-dd HH:mm:ss"));
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //空跑函数
        }
    };

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen matches the result to the method annotated with the same requestCode,
        // either 10001 or 10002 below.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the photo helper, since the camera and album screens
        // return through here.
        mLqrPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    /**
     * Request code 10001 is the one onOtherButtonClick uses for index 0, the camera button.
     */
    @PermissionSuccess(requestCode = 10001)
    private void takePhoto() {
        mLqrPhotoSelectUtils.takePhoto();
    }

    /**
     * Request code 10002 is used for every index other than 0, which in practice means the album
     * button.
     */
    @PermissionSuccess(requestCode = 10002)
    private void selectPhoto() {
        mLqrPhotoSelectUtils.selectPhoto();
    }

    /**
     * Both failure handlers show the same short toast and take no other action.
     */
    @PermissionFail(requestCode = 10001)
    private void showCameraTip() {
        Toast.makeText(getApplicationContext(), "没有权限", Toast.LENGTH_SHORT).show();
    }

    @PermissionFail(requestCode = 10002)
    private void showAlbumTip() {
        Toast.makeText(getApplicationContext(), "没有权限", Toast.LENGTH_SHORT).show();
    }

    /**
     * Index 0 (camera) leads to takePhoto, index 1 (album) to selectPhoto, through PermissionGen. The
     * camera's small picture and the album need no permission, so none is asked for.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        PermissionGen.needPermission(this, index == 0 ? 10001 : 10002, new String[0]);
    }

    public void initView()
    {
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        headimage = findViewById(R.id.headimage);
        jiamigouxuliehao = findViewById(R.id.jiamigouxuliehao);
        huiyuanzhuangtai = findViewById(R.id.huiyuanzhuangtai);
        zhuceriqi = findViewById(R.id.zhuceriqi);
        dangqianzhuangtai = findViewById(R.id.dangqianzhuangtai);
        dangqianbanben = findViewById(R.id.dangqianbanben);
        lianxiren = findViewById(R.id.lianxiren);
        lianxidianhua = findViewById(R.id.lianxidianhua);
        beianyouxiaoqi = findViewById(R.id.beianyouxiaoqi);


        title.setText("云领智库");

        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The helper calls onFinish with the file and Uri of the taken or chosen photo, and that
        // triggers both the preview and the upload.
        mLqrPhotoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                String absolutepath = outputFile.getAbsolutePath();
                // The preview does not depend on the decoded bitmap, because Glide loads outputUri
                // directly.
                Bitmap bm = BitmapFactory.decodeFile(absolutepath);

                // The current image is cleared first, so the old avatar is not left showing while
                // Glide loads the new one.
                headimage.setImageBitmap(null);

                Glide.with(UserMessageActivity.this).load(outputUri).into(headimage);
                // BitmapFactory.decodeFile returns null when the file cannot be decoded. That null
                // is what gets passed on as the image to upload.
                uploadImageAction(bm,absolutepath);
            }
        }, false);
    }

    private void initListener() {

    }
}
