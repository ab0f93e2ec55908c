/*
 * Builds a help request from form fields, a category picked from a server list and gallery
 * pictures, and posts it as a multipart form. onCreate calls initData, which starts the category
 * fetch, wires the clicks and sets up the picture grid. The fetch fills yibiaotypes, the picker
 * writes currentindex, and the gallery result replaces selectList. findHelpAction reads all three
 * when it builds the form. Failures and answers without a request id become toasts through
 * Exceptionhandler; an answer with an id opens the wait screen.
 */
package com.zalbezo.xuanyun.Activity.TradeHall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalbezo.xuanyun.Adapter.GridImageAdapter;
import com.zalbezo.xuanyun.NetData.TradeHallBackMessage;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.NetData.YiBiaoType;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.zalbezo.xuanyun.imageLoader.FullyGridLayoutManager;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for posting a help request: car model, VIN, optional remarks, a category and up to three
 * pictures. A successful post opens WaitTradeHallActivity with the raw response body.
 */
public class TradeHallActivity extends AppCompatActivity {

    ImageButton backup;
    TextView title;
    LinearLayout qiuzhulinera;
    private RecyclerView recyclerView;
    private GridImageAdapter adapter;
    /**
     * Replaced, not extended, by each gallery result. Read by the grid's item clicks and by
     * findHelpAction when the form is sent.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private TextView yibiaotextview;
    /**
     * Help categories in the order the picker lists them. The list is empty until the first
     * successful fetch, and only a non-null parsed list replaces it.
     */
    private List<YiBiaoType> yibiaotypes=new ArrayList<>();
    private View mRootView;
    private Button findhelpbutton;
    private EditText chejiatext,chexing,qiuzhuxiangqing;
    /**
     * Index into yibiaotypes of the picked category. It starts at 0, so a form sent without a pick
     * still carries the first category once the list has loaded.
     */
    private int currentindex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, which would otherwise find
        // nothing.
        setContentView(R.layout.tradehall);
        backup=findViewById(R.id.backupbutton);
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title=findViewById(R.id.mytitlename);
        title.setText("云狗专家");
        initData();
    }

    /**
     * Only wires the two click targets; the views these handlers read are looked up afterwards in
     * initData.
     */
    public void initView(){
        qiuzhulinera=findViewById(R.id.qiuzhulinera);
        qiuzhulinera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQiuZhuAction(v);
            }
        });

        findhelpbutton=findViewById(R.id.findhelpbutton);
        findhelpbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findHelpAction(v);
            }
        });
    }

    public void initData(){
        // The fetch answers later, so a tap on the category row can still find the list empty.
        if(yibiaotypes.size()==0) requestHelpType();
        initView();

        recyclerView=findViewById(R.id.recycler);
        // Four thumbnails per row.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(TradeHallActivity.this, new GridImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick() {
                // maxSelectNum(3) matches setSelectMax(3) below. Passing selectList keeps earlier
                // picks checked when the gallery reopens. Pictures only: the request carries each
                // pick as an image.
                PictureSelector.create(TradeHallActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(3)
                        .minSelectNum(1)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewImage(false)
                        .previewVideo(false)
                        .enablePreviewAudio(false)
                        .isCamera(false)
                        .enableCrop(false)
                        .compress(false)
                        .glideOverride(160, 160)
                        .previewEggs(true)
                        .withAspectRatio(0, 0)
                        .hideBottomControls(true)
                        .isGif(true)
                        .freeStyleCropEnabled(false)
                        .circleDimmedLayer(false)
                        .showCropFrame(false)
                        .showCropGrid(false)
                        .openClickSound(true)
                        .selectionMedia(selectList)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
        adapter.setList(selectList);
        adapter.setSelectMax(3);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // position indexes selectList, the same list that was handed to the adapter.
                LocalMedia media = selectList.get(position);
                // Any other type does nothing.
                int mediaType = PictureMimeType.pictureToVideo(media.getPictureType());
                switch (mediaType) {
                    case PictureConfig.TYPE_IMAGE:
                        // 预览图片
                        PictureSelector.create(TradeHallActivity.this)
                                .themeStyle(R.style.picture_default_style) // xml设置主题
                                .openExternalPreview(position, selectList);
                        break;
                    case PictureConfig.TYPE_VIDEO:
                        // 预览视频
                        PictureSelector.create(TradeHallActivity.this)
                                .externalPictureVideo(media.getPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        // 预览音频
                        PictureSelector.create(TradeHallActivity.this)
                                .externalPictureAudio(media.getPath());
                        break;
                }
            }
        });

        // These are first read when the send button is tapped, which cannot happen before onCreate
        // returns.
        yibiaotextview=findViewById(R.id.yibiaotextview);
        chexing=findViewById(R.id.chexing);
        chejiatext=findViewById(R.id.chejiatext);
        qiuzhuxiangqing=findViewById(R.id.qiuzhuxiangqing);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled gallery returns another result code, so the earlier selection stays as it
        // was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 图片选择结果回调
                case PictureConfig.CHOOSE_REQUEST:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    public void requestHelpType(){
        // With no stored login, userLogin is null and the fetch goes out with a null token.
        UserLogin userLogin=JsonUtil.fromJson(SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null),UserLogin.class);
        YunlinRequest request=new YunlinRequest();
        request.requestGet(getApplicationContext(),null,Tool.requestUrl("demand/category/parent/1"),userLogin==null?null:userLogin.getAccess_token(),new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data, int code) {
                Gson gson=new Gson();
                List<YiBiaoType> temp;
                // An error status or an empty body leaves the list as it was, so the next tap asks
                // again.
                if(code!=200) return;
                temp=gson.fromJson(data,new TypeToken<List<YiBiaoType>>() {}.getType());
                if(temp!=null) yibiaotypes=temp;
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                // Timeouts post an empty message, for which Exceptionhandler shows the network
                // notice.
                Message message=new Message();
                // A message with no obj makes Exceptionhandler show the network-timeout string.
                Exceptionhandler.sendMessage(message);
            }

        });
    }

    // 选择求助类型
    public void showQiuZhuAction(View view) {
        // While the categories are missing, a tap only starts another fetch and shows nothing; the
        // picker opens on a later tap once the list has arrived.
        if(yibiaotypes.size()==0){
            requestHelpType();
            return;
        }

        // Names keep the order of yibiaotypes, so the index the picker reports maps straight back
        // to a category.
        List<String> data = new ArrayList<>();
        for(YiBiaoType obj:yibiaotypes) {
            data.add(obj.getName());
        }

        SinglePicker<String> picker = new SinglePicker<>(TradeHallActivity.this, data);
        picker.setCanLoop(false);//禁用循环
        picker.setTopBackgroundColor(0xFFEEEEEE);//顶部条颜色
        picker.setTopHeight(50);//顶部条高度
        picker.setTopLineColor(0xFF33B5E5);//顶部线颜色
        picker.setTopLineHeight(1);//顶部线高度
        picker.setTitleTextColor(0xFF999999);//标题文字颜色
        picker.setTitleTextSize(12);//标题文字大小
        picker.setCancelTextColor(0xFF33B5E5);//取消文字颜色
        picker.setCancelTextSize(13);//取消文字大小
        picker.setSubmitTextColor(0xFF33B5E5);//确定文字颜色
        picker.setSubmitTextSize(13);//确定文字大小
        picker.setSelectedTextColor(0xFFEE0000);
        picker.setUnSelectedTextColor(0xFF999999);
        picker.setWheelModeEnable(false);
        LineConfig config = new LineConfig();
        config.setColor(Color.BLUE);//线颜色
        config.setAlpha(120);//线透明度
        picker.setLineConfig(config);
        picker.setItemWidth(200);
        picker.setBackgroundColor(0xFFE1E1E1);
        // The wheel always opens on the first entry, whatever was picked before.
        picker.setSelectedIndex(0);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                yibiaotextview.setText(item);
                // Only the index is kept; the category id is looked up from it when the form is
                // sent.
                currentindex=index;
            }
        });
        picker.show();
    }

    public void findHelpAction(View view){
        String vin=chejiatext.getText().toString();
        String checkouhao=chexing.getText().toString();
        String qiuzhuxiangqingstr=qiuzhuxiangqing.getText().toString();
        // Remarks may be empty. Lengths are checked without trimming, so a field holding only
        // spaces counts as filled.
        if(checkouhao.length()==0||vin.length()==0){
            Toast.makeText(getApplicationContext(),"车型号和车架不能为空",Toast.LENGTH_LONG).show();
            return;
        }
        Map<String,String> params=new HashMap<>();
        if(checkouhao!=null) params.put("carModelName",checkouhao);
        if(vin!=null) params.put("vin",vin);
        if(qiuzhuxiangqingstr!=null) params.put("remarks",qiuzhuxiangqingstr);
        // The bound check skips the category while the list is still empty (0 < 0 is false). The
        // id is turned into a string for the form.
        if(currentindex<yibiaotypes.size()) params.put("categoryId",""+yibiaotypes.get(currentindex).getId());

        String access="yunlinloginmessage";
        String str=SpUtils.getString(getApplicationContext(), access, null);
        UserLogin userLogin= JsonUtil.fromJson(str,UserLogin.class);
        // Unlike the category fetch, this read does not test userLogin for null.
        String currentoken= userLogin.getAccess_token();

        List<String> upkeys=new ArrayList<>();
        List<Bitmap> uploadfiles=new ArrayList<>();
        // Every file goes under the same form field "images". upkeys and uploadfiles are parallel
        // lists with one entry per file. A file that is missing or fails to decode is left out,
        // so the rest of the request is still sent.
        for(LocalMedia media:selectList){
            Bitmap mybitmap=getDiskBitmap(media.getPath());
            if(mybitmap==null) continue;
            upkeys.add("images");
            uploadfiles.add(mybitmap);
        }
        YunlinRequest request=new YunlinRequest();
        // Posts the text fields in params along with the decoded bitmaps, each bitmap under the
        // field name at the same position in upkeys.
        request.requestPostFileForm(getApplicationContext(),params,Tool.requestUrl("demand"),currentoken,uploadfiles,upkeys,new YunlinRequest.appYunlinRequestListener() {

            @Override
            public void requestBackData(String data, int code) {
                Log.i("jackjiao","data:"+data);
                TradeHallBackMessage backmessage = JsonUtil.fromJson(data, TradeHallBackMessage.class);
                // An answer without a request id (an error status's body, or none) is shown, and
                // there is nothing to wait for.
                if(backmessage==null||backmessage.getId()==0){
                    Message message=new Message();
                    message.obj=data;
                    Exceptionhandler.sendMessage(message);
                    return;
                }
                // The raw body is passed on, and the wait screen parses it again.
                gotoWaitPage(data);
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message message=new Message();
                Exceptionhandler.sendMessage(message);
            }
        });
    }



    public void gotoWaitPage(final String data){
        // The request callback may not run on the main thread, and runOnUiThread makes the
        // activity start happen there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent();
                intent.setClass(TradeHallActivity.this,WaitTradeHallActivity.class);
                // The key "data" is the one WaitTradeHallActivity reads in getData.
                intent.putExtra("data",data);
                TradeHallActivity.this.startActivity(intent);
            }
        });

    }


    //load the bitmap by the path
    private Bitmap getDiskBitmap(String pathString) {
        // Returns null when the file is absent or decoding throws. A large photo is decoded
        // sampled down to about 960 pixels a side (as the PIN query's photo), so three camera
        // photos fit in memory.
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass only reads the image size into outWidth and outHeight, without
                // allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(pathString, options);
                // For example, a 4000 by 3000 photo gives 4000 / 960 = 4, so it decodes at 1000 by
                // 750. Anything up to 1919 pixels a side gives 0 or 1, which max clamps to 1, so
                // it decodes at full size.
                options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 960);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(pathString, options);
            }
        } catch (Exception e) {
            Log.i("jackjiao",""+e.getMessage());
        }
        return bitmap;
    }

    /**
     * Receives the empty timeout messages (the network notice is shown) and the answers that hold
     * no request (their text is shown).
     */
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A non-null obj is always the response text from findHelpAction. The Handler was
            // created in a field initializer, so it is bound to the main thread's looper and the
            // toast is shown there.
            Toast.makeText(getApplicationContext(),msg.obj==null?getString(R.string.network_timeout_exception):(String)msg.obj,Toast.LENGTH_LONG).show();
        }
    };

}
