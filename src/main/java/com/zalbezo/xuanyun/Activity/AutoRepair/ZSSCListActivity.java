/*
 * Shows the timing-lookup list of upkeep entries for one car brand and routes taps onward.
 * onCreate decodes the brand from the "autocars" extra and calls requsetData, which fetches upkeep
 * entries for that brand; the response passes through uihandler, which retitles the screen and
 * fills the ListView. A row tap calls requsetCarData, and its reply makes alerthandler show a
 * three-button action sheet. The adapter's complete callback goes through handler to
 * AutoRepairTreeActivity instead. The upKeep field is shared: the request callback writes it, and
 * the handlers later index into it by row position. Each Handler field uses the looper of the
 * thread that constructs the activity, so view updates posted to it run on that thread.
 */
package com.zalbezo.xuanyun.Activity.AutoRepair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalbezo.xuanyun.Adapter.QixiuAdapter;
import com.zalbezo.xuanyun.Model.ListItem;
import com.zalbezo.xuanyun.NetData.UpKeep;
import com.zalbezo.xuanyun.NetData.UpKeepContent;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.NetData.carModel;
import com.zalbezo.xuanyun.NetData.netCategory;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.zalbezo.xuanyun.interfac.IImageBackListener;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.util.ArrayList;

public class ZSSCListActivity extends AppCompatActivity {

    ListView message_list_title;
    ImageButton backup;
    TextView title;
    private IImageBackListener iimagebacklistener;
    private QixiuAdapter adapter;
    netCategory netcategory;
    carModel carmodel;
    ImageView homebtn;
    /**
     * Stays null until the first page response arrives; the requsetData callback then always
     * assigns a non-null value before uihandler runs.
     */
    UpKeep upKeep = null;
    /**
     * Menu id parsed from the "position" extra. It is passed unchanged to the tree screen as its
     * "position" extra.
     */
    int categoryId;
    UpKeepContent upKeepContent;
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
    @SuppressLint("HandlerLeak")
    public Handler alerthandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The buttons are ordered purchase, download, try again, which gives them click
            // positions 0, 1 and 2.
            new AlertView.Builder()
                    .setContext(ZSSCListActivity.this)
                    .setStyle(AlertView.Style.ActionSheet)
                    .setTitle(getResources().getString(R.string.alert_title))
                    .setMessage(getResources().getString(R.string.alert_content))
                    .setDestructive(
                            getResources().getString(R.string.alert_btn_purchase),
                            getResources().getString(R.string.alert_btn_download),getResources().getString(R.string.alert_btn_trialagain))
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Position 1 (download) opens the fixed download page through any app
                            // that handles a VIEW intent.
                            if (position == 1){
                                String download = "http://www.download-site.example/down/";
                                Intent intent  = new Intent("android.intent.action.VIEW");
                                intent.setData(Uri.parse(download));
                                startActivity(intent);
                            }else if (position == 0){
                                // Position 0 (purchase) takes its link from
                                // Tool.requestAppobdAdvUrl. Position 2 has no branch, so "try
                                // again" only closes the sheet.
                                String purchase = Tool.requestAppobdAdvUrl();
                                Intent intent  = new Intent("android.intent.action.VIEW");
                                intent.setData(Uri.parse(purchase));
                                startActivity(intent);
                            }
                        }
                    })
                    .build()
                    .show();
        }
    };
    @SuppressLint("HandlerLeak")
    public Handler uihandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The title comes from the first entry; with none (an empty page or an error answer)
            // the list stays empty and the title unchanged.
            if (!upKeep.getContent().isEmpty()) {
                title.setText(upKeep.getContent().get(0).getBrandName());
            }
            ArrayList<ListItem> items = new ArrayList<ListItem>();
            ListItem item;
            Resources resources = getApplication().getResources();

            // Builds one row per upkeep entry in content order. Row position therefore equals the
            // content index, which the item click listener and handler both rely on.
            for(int i=0;i<upKeep.getContent().size();i++)
            {
                item = new ListItem();
                item.setImage(resources.getDrawable(R.drawable.mine_enter));
                item.setCartype("车型："+upKeep.getContent().get(i).getModelName());
                item.setEngineModel("发动机型号："+upKeep.getContent().get(i).getEngineModel());
                // Joins the start and end years with " - ", so an entry with years 2010 and 2015
                // shows its label followed by "2010 - 2015".
                item.setYear("年份："+upKeep.getContent().get(i).getYearStart()+" - "+upKeep.getContent().get(i).getYearEnd());
                item.setGearBoxModel("变速箱型号："+upKeep.getContent().get(i).getGearBoxModel());
                item.setDisplacement("排量："+upKeep.getContent().get(i).getDisplacement());
                items.add(item);
            }
            // Forwards the adapter's complete(index) callback to handler, which opens
            // AutoRepairTreeActivity with that row's car model.
            iimagebacklistener = new IImageBackListener() {
                @Override
                public void complete(int index) {
                    Message msg = new Message();
                    msg.arg1 = index;
                    handler.sendMessage(msg);
                }

                @Override
                public void completeImage(int idx) {

                }
            };
            // A fresh adapter replaces any previous one, so a repeated response does not add to
            // the old rows.
            adapter = new QixiuAdapter();
            adapter.setContext(getApplicationContext());
            adapter.setmList(items);
            adapter.setIimagebacklistener(iimagebacklistener);
            message_list_title.setAdapter(adapter);
            message_list_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.i("jackjiao","position:"+position+"\t id:"+ id);
                    // The fields are read from the entry at the tapped position and forwarded only
                    // as arguments.
                    String cartype = upKeep.getContent().get(position).getModelName();
                    String enginemodel = upKeep.getContent().get(position).getEngineModel();
                    String year = upKeep.getContent().get(position).getYearStart() +" - "+upKeep.getContent().get(position).getYearEnd();
                    String gearboxmodel = upKeep.getContent().get(position).getGearBoxModel();
                    String displacement = upKeep.getContent().get(position).getDisplacement();
                    // Sends the entry's id to the detail request.
                    requsetCarData(upKeep.getContent().get(position).getId(),cartype,enginemodel,year,gearboxmodel,displacement);
                }
            });
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The tapped row is an upkeep entry; the tree screen wants the index of its car model.
            int index = QixiubaoyangListActivity.carModelIndex(netcategory, upKeep.getContent().get(msg.arg1));
            // Serializes the brand with Jackson for the next screen. If serialization fails, the
            // stack trace is printed and no screen opens.
            ObjectMapper objectMapper = new ObjectMapper();
            String json = null;
            try {
                json = objectMapper.writeValueAsString(netcategory);
                Intent intent = new Intent();
                intent.putExtra("netcategory", json);
                // Both values travel as strings. A categoryId of 3 becomes "3", and the receiver
                // has to parse it back.
                intent.putExtra("position",""+categoryId);
                intent.putExtra("index",""+index);
                intent.setClass(ZSSCListActivity.this, AutoRepairTreeActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_autorepair_list);
        backup  = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        message_list_title = findViewById(R.id.message_list_title);
        homebtn = findViewById(R.id.homebtn);
        String autocars = getIntent().getStringExtra("autocars");
        // Integer.parseInt throws NumberFormatException if the extra is missing or not numeric.
        // ZSSCRecycleActivity always sends the menu id as digits.
        categoryId = Integer.parseInt(getIntent().getStringExtra("position"));
        // Gson decodes the brand JSON. Its id becomes the brandId for the page request, and the
        // object is later re-serialized for the tree screen.
        netcategory = new Gson().fromJson(autocars,netCategory.class);
        String categoryid = netcategory.getId();

        // Decodes the same JSON a second time, this time into a carModel.
        carmodel = new Gson().fromJson(autocars,carModel.class);
        // Fixed title until a non-empty response replaces it with the first entry's brand name.
        title.setText("正时速查");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        homebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Starts a new brand index screen on top of this one rather than finishing back to
                // it.
                intent.setClass(ZSSCListActivity.this,ZSSCRecycleActivity.class);
                startActivity(intent);
            }
        });


        // Runs last, after every view is found, because the response handler writes to title and
        // message_list_title.
        requsetData(categoryid);
    }

    /**
     * Reads the saved login from shared preferences under "yunlinloginmessage". With no user,
     * nothing is requested and the list stays empty.
     */
    public void requsetData(String brandId){
        UserLogin user = JsonUtil.fromJson(SpUtils.getString(this.getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);
        if(user != null){
            String acess_token = user.getAccess_token();
            // For brandId "12" the path is
            // "cms/upkeep/page?brandId=12&page=1&size=30&categoryId=3". Only page 1 with size 30
            // is ever requested.
            String saveurl = "cms/upkeep/page?brandId="+brandId+"&page="+1+"&size="+30+"&categoryId=3";
            // Tool.requestUrl turns the relative path into the full request address; the access
            // token travels separately in requestGet.
            String url = Tool.requestUrl(saveurl);
            YunlinRequest.appYunlinRequestListener requestListener = new YunlinRequest.appYunlinRequestListener() {
                public void requestBackData(String resultData, int responseCode) {
                    Gson gson = new Gson();
                    upKeep = gson.fromJson(resultData,new TypeToken<UpKeep>(){}.getType());
                    // An empty body or a null content reads as an empty page.
                    if (upKeep == null || upKeep.getContent() == null) {
                        upKeep = new UpKeep();
                    }
                    Message message = new Message();
                    // uihandler never reads arg1; the message only signals that upKeep is ready.
                    message.arg1 = 0;
                    uihandler.sendMessage(message);
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    Message message = new Message();
                    Exceptionhandler.sendMessage(message);
                }

            };
            YunlinRequest httpRequest = new YunlinRequest();
            httpRequest.requestGet(getApplicationContext(), null, url, acess_token, requestListener);
        }
    }
    /**
     * Asks for the detail of one upkeep entry by id. Only the id reaches the request; the other
     * parameters are not read in the callback.
     */
    public void requsetCarData(String id,final String modeltype, final String enginemodel, final String year, final String gearboxmodel, final String displacement){
        UserLogin user = JsonUtil.fromJson(SpUtils.getString(this.getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);
        if(user != null){
            String acess_token = user.getAccess_token();
            String saveurl = "cms/upkeep/info/"+id;
            String url = Tool.requestUrl(saveurl);
            YunlinRequest.appYunlinRequestListener requestListener = new YunlinRequest.appYunlinRequestListener() {
                public void requestBackData(String resultData, int responseCode) {
                    // The response body and code are not examined. Any answer leads to the action
                    // sheet.
                    Message message = new Message();
                    alerthandler.sendMessage(message);
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    Message message = new Message();
                    Exceptionhandler.sendMessage(message);
                }

            };
            YunlinRequest httpRequest = new YunlinRequest();
            httpRequest.requestGet(getApplicationContext(), null, url, acess_token, requestListener);
        }
    }
    //初始化数据
    public void initData()
    {

        // Builds one row per car model of netcategory, titled with the model's name, instead of
        // the upkeep rows that uihandler builds.
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        ListItem item;
        Resources resources = getResources();

        for(int i=0;i<netcategory.getCarModels().size();i++)
        {
            carModel model = netcategory.getCarModels().get(i);
            item = new ListItem();
            item.setImage(resources.getDrawable(R.drawable.mine_enter));
            item.setTitle(model.getName());
            items.add(item);
        }

        // Uses the same forwarding as uihandler: an adapter complete(index) becomes a handler
        // message carrying that index.
        iimagebacklistener = new IImageBackListener() {
            @Override
            public void complete(int index) {
                Message msg = new Message();
                msg.arg1 = index;
                handler.sendMessage(msg);
            }

            @Override
            public void completeImage(int idx) {

            }
        };
        adapter = new QixiuAdapter();
        adapter.setContext(getApplicationContext());
        adapter.setmList(items);
        adapter.setIimagebacklistener(iimagebacklistener);
        message_list_title.setAdapter(adapter);
        // The listener body is empty, so with these rows only the adapter's complete callback
        // reacts to a tap.
        message_list_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });


    }
}
