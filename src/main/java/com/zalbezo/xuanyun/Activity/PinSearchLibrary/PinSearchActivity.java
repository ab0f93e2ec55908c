/*
 * Screen for filing a search request against one category passed in as JSON: it shows the
 * category's name and logo, lets the user pick a year and a car model from list pickers, attach
 * one cropped photo and fill in free-text fields. searchAction reads the saved login's access
 * token and posts the fields, plus any photo, as a multipart form. When the answer carries a
 * request id, it opens WaitTradeHallActivity with the raw JSON. Timeouts and answers without an id
 * go to Exceptionhandler, which shows a toast. The photo lives only in backgroundimageview:
 * startChooser fills it and searchAction reads it back.
 */
package com.zalbezo.xuanyun.Activity.PinSearchLibrary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.android.liuzhuang.rcimageview.RoundCornerImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.zalbezo.xuanyun.Activity.TradeHall.WaitTradeHallActivity;
import com.zalbezo.xuanyun.Model.ProblemObject;
import com.zalbezo.xuanyun.NetData.TradeHallBackMessage;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.NetData.carModel;
import com.zalbezo.xuanyun.NetData.netCategory;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinSearchActivity extends AppCompatActivity {
    ImageButton  backup;
    TextView  title;
    /**
     * One picker instance serves startChooser and both result forwards below, so the results reach
     * the same object that started the request.
     */
    private ImagePicker imagePicker = new ImagePicker();
    RoundCornerImageView backgroundimageview;
    TextView  yeartextview;
    EditText  carmodeledittext;
    TradeHallBackMessage  backmessage ;
    // Shows the network notice for a timeout (an empty message), or the text of an answer that
    // holds no request.
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(getApplicationContext(), msg.obj == null ? getString(R.string.network_timeout_exception) : (String) msg.obj, Toast.LENGTH_LONG).show();
        }};
    ImageView  iconimageview;
    TextView    netcegoryname;
    /**
     * Parsed from the "autocars" extra in onCreate; showNetCategory and showCarModel both read it,
     * so it has to be set before either runs.
     */
    private netCategory   netcategory;
    /**
     * searchAction sends qiuzhuxiangqing as remarks, yearedittext as year, telephone as linkman
     * and carmodeledit as vin.
     */
    EditText  qiuzhuxiangqing,yearedittext;
    EditText   telephone,carmodeledit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_search_library);
        // Has to come after setContentView, since its lookups search the inflated layout and would
        // find nothing before it.
        initView();
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        String  autocars = getIntent().getStringExtra("autocars");
        // Gson gives null when the extra is absent, so the starting intent is expected to carry
        // the category JSON.
        netcategory = new Gson().fromJson(autocars, netCategory.class);
        title.setText("查询平台");
        backup.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs last because it needs both the views from initView and the parsed netcategory.
        showNetCategory();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the picker can receive the chooser and crop results and then call
        // onPickImage or onCropImage.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the picker can continue after the permission prompt, or report
        // onPermissionDenied.
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void startChooser() {
        imagePicker.startChooser(this, new ImagePicker.Callback() {
            @Override
            public void onPickImage(Uri imageUri) {
                // Clearing first means searchAction finds no bitmap, rather than the previous
                // photo, until Glide has loaded the new one.
                backgroundimageview.setImageBitmap(null);
                Glide.with(PinSearchActivity.this).load(imageUri).into(backgroundimageview);
            }

            @Override
            public void onCropImage(Uri imageUri) {
                backgroundimageview.setImageBitmap(null);
                Glide.with(PinSearchActivity.this).load(imageUri).into(backgroundimageview);
            }

            @Override
            public void cropConfig(CropImage.ActivityBuilder builder) {
                // A requested size of 960 by 960 and an aspect of 16:16, which reduces to 1:1,
                // keep the crop box square.
                builder
                        .setMultiTouchEnabled(false)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setRequestedSize(960, 960)
                        .setAspectRatio(16,16);
            }

            @Override
            public void onPermissionDenied(int requestCode, String[] permissions,  int[] grantResults) {
                // No image is set in this case, so backgroundimageview keeps whatever it showed
                // before.
                Toast.makeText(PinSearchActivity.this, "授权不成功", Toast.LENGTH_LONG).show();
            }
        });
    }
    public void initView(){
        iconimageview = findViewById(R.id.iconimageview);
        netcegoryname = findViewById(R.id.netcegoryname);
        backgroundimageview = findViewById(R.id.backgroundimageview);
        carmodeledittext = findViewById(R.id.carmodeledittext);
        yearedittext = findViewById(R.id.yearedittext);
        qiuzhuxiangqing = findViewById(R.id.qiuzhuxiangqing);
        telephone = findViewById(R.id.telephone);
        carmodeledit = findViewById(R.id.carmodeledit);
    }
    public  void  showYear(View view){
        List<String> years = new ArrayList<>();
        // The upper bound is exclusive, so the list runs from 1999 through 2017, 19 entries, and
        // index 0 (1999) is preselected below.
        for(int i=1999;i<2018;i++){
            years.add(""+i);
        }
        SinglePicker<String> picker = new SinglePicker<>(this, years);
        picker.setCanLoop(false);
        picker.setTopBackgroundColor(0xFFEEEEEE);
        picker.setTopHeight(50);
        picker.setTopLineColor(0xFF33B5E5);
        picker.setTopLineHeight(1);
        picker.setTitleTextColor(0xFF999999);
        picker.setTitleTextSize(12);
        picker.setCancelTextColor(0xFF33B5E5);
        picker.setCancelTextSize(13);
        picker.setSubmitTextColor(0xFF33B5E5);
        picker.setSubmitTextSize(13);
        picker.setSelectedTextColor(0xFFEE0000);
        picker.setUnSelectedTextColor(0xFF999999);
        // Plain list mode with looping off, so scrolling stops at the first and last year.
        picker.setWheelModeEnable(false);
        LineConfig config = new LineConfig();
        config.setColor(Color.BLUE);//线颜色
        config.setAlpha(120);//线透明度
        picker.setLineConfig(config);
        picker.setItemWidth(200);
        picker.setBackgroundColor(0xFFE1E1E1);
        picker.setSelectedIndex(0);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // The picked year only fills yearedittext; searchAction reads it back from there.
                yearedittext.setText(item);
            }
        });
        picker.show();
    }
    public void showCarModel(View view){
        List<String> modelnames = new ArrayList<>();
        // Names keep the order of getCarModels, so picker index i is the i-th model.
        for(carModel model: netcategory.getCarModels()){
            Log.i("devtrace", "showCarModel-->"+model.toString());
            modelnames.add(model.getName());
        }

        SinglePicker<String> picker = new SinglePicker<>(this, modelnames);
        picker.setCanLoop(false);
        picker.setTopBackgroundColor(0xFFEEEEEE);
        picker.setTopHeight(50);
        picker.setTopLineColor(0xFF33B5E5);
        picker.setTopLineHeight(1);
        picker.setTitleTextColor(0xFF999999);
        picker.setTitleTextSize(12);
        picker.setCancelTextColor(0xFF33B5E5);
        picker.setCancelTextSize(13);
        picker.setSubmitTextColor(0xFF33B5E5);
        picker.setSubmitTextSize(13);
        picker.setSelectedTextColor(0xFFEE0000);
        picker.setUnSelectedTextColor(0xFF999999);
        picker.setWheelModeEnable(false);
        LineConfig config = new LineConfig();
        config.setColor(Color.BLUE);//线颜色
        config.setAlpha(120);//线透明度
        picker.setLineConfig(config);
        picker.setItemWidth(200);
        picker.setBackgroundColor(0xFFE1E1E1);
        picker.setSelectedIndex(0);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // Only the model name is kept; searchAction sends it as carModelName.
                carmodeledittext.setText(item);
            }
        });
        picker.show();

    }
    public void showNetCategory(){
        netcegoryname.setText(netcategory.getName());
        // The logo is loaded from the app's assets, selected by the category's logo index.
        Bitmap bitmap =Tool.getAssetsImage(netcategory.getLogoIndex(),this);
        iconimageview.setImageBitmap(bitmap);
    }

    public void  requestPinSearchPlatform(){
        // The token comes from the login JSON saved under "yunlinloginmessage"; each request
        // method below repeats this lookup, so a login has to be stored first.
        String  loginMessage =
                SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin userlogin = JsonUtil.fromJson(loginMessage, UserLogin.class);
        String  token = userlogin.getAccess_token();
         YunlinRequest  yunlinrequest = new  YunlinRequest();
        yunlinrequest.requestGet(getApplicationContext(),null,
                Tool.requestUrl("demand/category/parent/3"),token,new YunlinRequest.appYunlinRequestListener(){

                    @Override
                    public void ConnectTimeoutCallBack(Exception Timeoutexception) {
                        Message Msg = new Message();
                        // An empty Message leaves obj null, which the handler turns into the
                        // network timeout notice.
                        Exceptionhandler.sendMessage(Msg);
                    }

                    @Override
                    public void requestBackData(String response, int requestcode) {

                    }
                });
    }
    public void   searchAction(View view){
        // Same token lookup as the other requests.
        String  loginMessage =
                SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin userlogin = JsonUtil.fromJson(loginMessage, UserLogin.class);
        String  token = userlogin.getAccess_token();
        // Every value is the view's current text, so an untouched field is sent as an empty
        // string.
        Map<String,String> postdata = new HashMap<>();
        postdata.put("carModelName",carmodeledittext.getText().toString());
        postdata.put("vin",carmodeledit.getText().toString());
        postdata.put("remarks",qiuzhuxiangqing.getText().toString());
        postdata.put("year",yearedittext.getText().toString());
        postdata.put("linkman",telephone.getText().toString());
        // Fixed category id 3, the same id that requestPinSearchPlatform puts in its path.
        postdata.put("categoryId","3");
        // bitmaps and upkeys grow together, so each image sits at the same index as its form key;
        // with no photo, both lists stay empty.
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        List<String> upkeys = new ArrayList<String>();
        // The picked photo, when there is one (the view holds no bitmap before a pick, or while it loads).
        if (backgroundimageview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) backgroundimageview.getDrawable()).getBitmap() != null) {
            BitmapDrawable  bitmapDrabel = (BitmapDrawable)backgroundimageview.getDrawable();
            Bitmap  photoupload  = bitmapDrabel.getBitmap();
            bitmaps.add(photoupload);
            upkeys.add("images");
        }
        YunlinRequest  yunlinrequest = new  YunlinRequest();
        yunlinrequest.requestPostFileForm(getApplicationContext(), postdata,
                Tool.requestUrl("demand"),token, bitmaps, upkeys,
                new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(final String data, int requestcode) {
                        // An answer without a request id (an error status's body) is shown, and
                        // there is nothing to wait for.
                        TradeHallBackMessage answer = JsonUtil.fromJson(data, TradeHallBackMessage.class);
                        if (answer == null || answer.getId() == 0) {
                            Message Msg = new Message();
                            Msg.obj = data;
                            Exceptionhandler.sendMessage(Msg);
                            return;
                        }
                        // gotoWaitPage switches to the UI thread itself, so it can be called from
                        // here whatever thread this callback runs on.
                        gotoWaitPage(data);
                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception Timeoutexception) {
                        Message Msg = new Message();
                        Exceptionhandler.sendMessage(Msg);
                    }
                });
    }

    //查询需求
    public void requestDemandId(String  demand_id){
        String  loginMessage =
                SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin userlogin = JsonUtil.fromJson(loginMessage, UserLogin.class);
        String  token = userlogin.getAccess_token();
        YunlinRequest  yunlinrequest = new  YunlinRequest();
        // Fetches one request by appending its id to the path; for example, id 42 gives demand/42.
        // The answer is only logged.
        yunlinrequest.requestGet(getApplicationContext(),null,
                Tool.requestUrl("demand/"+demand_id),token,new YunlinRequest.appYunlinRequestListener(){
                    @Override
                    public void requestBackData(String data, int requestcode) {
                        Log.i("devtrace","-->data:"+data);

                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception Timeoutexception) {
                        Message Msg = new Message();
                        Exceptionhandler.sendMessage(Msg);
                    }
                });
    }
    //查询需求分页
    public void requestDemandPage(){
        String  loginMessage =
                SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin userlogin = JsonUtil.fromJson(loginMessage, UserLogin.class);
        String  token = userlogin.getAccess_token();
        YunlinRequest  yunlinrequest = new  YunlinRequest();
        // Fetches the paged list of requests with no query parameters; the answer is only logged.
        yunlinrequest.requestGet(getApplicationContext(),null,
                Tool.requestUrl("demand/page"),token,new YunlinRequest.appYunlinRequestListener(){
                    @Override
                    public void requestBackData(String data, int requestcode) {
                        Log.i("devtrace","==>data:"+data);

                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception Timeoutexception) {
                        Message Msg = new Message();
                        Exceptionhandler.sendMessage(Msg);
                    }
                });
    }

    public void  gotoNextPage(String  getdata){
        // Parses the same JSON twice: once as ProblemObject for the log line, and once as
        // TradeHallBackMessage, which is kept in backmessage.
        Log.i("devtrace","gotoNextPage--->"+JsonUtil.fromJson(getdata, ProblemObject.class).toString());
        backmessage = JsonUtil.fromJson(getdata, TradeHallBackMessage.class);
            Intent i = new Intent();
            i.setClass(this, WaitTradeHallActivity.class);
            // The next screen gets the raw answer JSON under "data", not the parsed object.
            i.putExtra("data",getdata);
            this.startActivity(i);
    }
    public void  gotoWaitPage(final  String data){
        // Posted to the UI thread so that callers need not be on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent();
                i.setClass(PinSearchActivity.this, WaitTradeHallActivity.class);
                i.putExtra("data",data);
                PinSearchActivity.this.startActivity(i);
            }
        });
    }
    public  void  showImageAction(View view){
        // Opens the chooser; the chosen or cropped image reaches backgroundimageview through the
        // callbacks set up in startChooser.
        startChooser();
    }
}
