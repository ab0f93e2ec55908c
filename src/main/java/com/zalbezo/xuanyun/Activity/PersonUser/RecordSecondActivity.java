/*
 * Second record step: the user picks three ID photos into image1, image2 and image3, and
 * SecondAction uploads them to "account/record/step2" with the stored token. Each select action
 * starts the shared picker with a slot index, and the picker callback loads the chosen image with
 * Glide into the matching view. onActivityResult and onRequestPermissionsResult pass their results
 * on to imagePicker so it can finish a pick. A 200 reply posts to handler, which opens
 * RecordThridActivity; any other code shows an upload-failure toast.
 */
package com.zalbezo.xuanyun.Activity.PersonUser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordSecondActivity extends AppCompatActivity {
    /**
     * One picker serves all three slots; the index captured in startChooser decides which view
     * gets the image.
     */
    private ImagePicker imagePicker = new ImagePicker();

    ImageButton backup;
    TextView title;
    ImageView image1;
    ImageView image2;
    ImageView image3;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent();
            intent.setClass(RecordSecondActivity.this,RecordThridActivity.class);
            startActivity(intent);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_second);
        imagePicker.setTitle("设置身份证图片");
        // Cropping is turned off for this picker; the settings in cropConfig only take effect when
        // cropping is on.
        imagePicker.setCropImage(false);

        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        title.setText("我的备案");
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);

        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.onActivityResult(RecordSecondActivity.this, requestCode, resultCode, data);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the picker as well; a refusal reaches onPermissionDenied in
        // startChooser.
        imagePicker.onRequestPermissionsResult(RecordSecondActivity.this, requestCode, permissions, grantResults);
    }
    /**
     * index 1 targets image1, 2 targets image2, and any other value targets image3.
     */
    private void startChooser(final int index) {
        imagePicker.startChooser(this, new ImagePicker.Callback() {
            @Override
            public void onPickImage(Uri imageUri) {
                if(index == 1){
                    // The old bitmap is cleared first so the previous image is not shown while
                    // Glide loads the new one.
                    image1.setImageBitmap(null);
                    Glide.with(RecordSecondActivity.this)
                            .load(imageUri)
                            .into(image1);
                }else if(index == 2){
                    image2.setImageBitmap(null);
                    Glide.with(RecordSecondActivity.this)
                            .load(imageUri)
                            .into(image2);
                }else{
                    image3.setImageBitmap(null);
                    Glide.with(RecordSecondActivity.this)
                            .load(imageUri)
                            .into(image3);
                }
            }

            @Override
            public void onCropImage(Uri imageUri) {
                if(index == 1){
                    image1.setImageBitmap(null);
                    Glide.with(RecordSecondActivity.this)
                            .load(imageUri)
                            .into(image1);
                }else if(index == 2){
                    image2.setImageBitmap(null);
                    Glide.with(RecordSecondActivity.this)
                            .load(imageUri)
                            .into(image2);
                }else{
                    image3.setImageBitmap(null);
                    Glide.with(RecordSecondActivity.this)
                            .load(imageUri)
                            .into(image3);
                }
            }

            @Override
            public void cropConfig(CropImage.ActivityBuilder builder) {
                // 960 x 540 matches the 16:9 ratio, since 960 / 16 = 540 / 9 = 60.
                builder
                        .setMultiTouchEnabled(false)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setRequestedSize(960, 540)
                        .setAspectRatio(16, 9);
            }

            @Override
            public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
                Toast.makeText(RecordSecondActivity.this, "授权不成功", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * The three select actions map the held, back and front photos to slots 3, 2 and 1
     * respectively.
     */
    public void selctHoldAction(View view){
        startChooser(3);
    }

    public void selectBackAction(View view){
        startChooser(2);
    }

    public void selectPositionAction(View view){
        startChooser(1);
    }

    /**
     * Each image view must hold a BitmapDrawable when this runs, because the bitmaps are taken
     * straight from the views' drawables.
     */
    public void SecondAction(View view){

        List<Bitmap> bitmapList = new ArrayList<>();
        Bitmap bitmap1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
        Bitmap bitmap2 = ((BitmapDrawable) image2.getDrawable()).getBitmap();
        Bitmap bitmap3 = ((BitmapDrawable) image3.getDrawable()).getBitmap();
        bitmapList.add(bitmap1);
        bitmapList.add(bitmap2);
        bitmapList.add(bitmap3);

        // A part name for each bitmap, in the same order as bitmapList; the two lists are read as
        // pairs, so they must stay the same length.
        List<String> bitmapStrList = new ArrayList<>();
        bitmapStrList.add("files");
        bitmapStrList.add("files");
        bitmapStrList.add("files");

        UserLogin userlogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);
        // Without a stored login nothing is uploaded and no message is shown.
        if(userlogin == null){ return;}
        String token  = userlogin.getAccess_token();

        YunlinRequest yr = new YunlinRequest();
        // No text parameters are passed, so only the three files go into the form.
        yr.requestPostFileBackCodeForm(getApplicationContext(), null, Tool.requestUrl("account/record/step2"),
                    token, bitmapList, bitmapStrList,new YunlinRequest.appYunlinRequestCodeListener() {

                    @Override
                    public void requestBackData(int code) {
                        switch (code) {
                            case 200:
                                Message msg = new Message();
                                // handler does not read what.
                                msg.what = 0;
                                handler.sendMessage(msg);
                                break;
                            default:
                                // runOnUiThread makes the toast run on the main thread, whichever
                                // thread the callback runs on.
                                runOnUiThread(() -> Toast.makeText(RecordSecondActivity.this,"上传失败", Toast.LENGTH_SHORT).show());
                                break;
                        }
                    }
                });
    }
}
