/*
 * Lists a brand's maintenance entries page by page and routes taps on them. The brand arrives as
 * JSON under "autocars", and a category id arrives as a string under "position". Pages are
 * requested from the cms/upkeep/page endpoint with the stored access token and merged into upKeep,
 * which holds every page fetched so far. Results reach the main thread before views are touched:
 * uihandler rebuilds the list after a success, and pageFailed ends the pull-to-refresh or
 * load-more indicator after a failure. A row tap opens an action sheet, while the adapter's
 * complete() callback leads through handler to AutoRepairTreeActivity; requsetCarData fetches one
 * entry and opens QixiuResultActivity with it.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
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
import com.zalbezo.xuanyun.Tools.EnumDefine;
import com.zalbezo.xuanyun.Tools.Tool;
import com.zalbezo.xuanyun.interfac.IImageBackListener;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import es.dmoral.toasty.Toasty;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class QixiubaoyangListActivity extends AppCompatActivity {

    ListView message_list_title;
    private QixiuAdapter adapter;
    ImageButton backup;
    TextView title;

    private IImageBackListener iimagebacklistener;
    ImageView    homebtn;

    netCategory netcategory;
    carModel carmodel;
    /**
     * All entries fetched so far for this brand and mode; null until the first page succeeds,
     * replaced by each new page 1 and extended by later pages.
     */
    UpKeep upKeep;
    UpKeepContent upKeepContent;
    RefreshLayout refreshLayout;
    /**
     * The 1-based number of the page most recently requested; fetchFirstPage resets it to 1,
     * fetchMore raises it, and pageFailed takes a failed later page back off.
     */
    int page;
    private int pageType = EnumDefine.MaintainCar;

    /**
     * Parsed from the "position" extra in onCreate and passed on unchanged to
     * AutoRepairTreeActivity.
     */
    int categoryId;

    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 访问服务器异常: a page load (arg1 1) ends like a refused one
            if (msg.arg1 == 1) {
                pageFailed();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_autorepair_list);   //引用该页面级别样式view
        pageType = getIntent().getIntExtra(EnumDefine.mtActTypeKey,EnumDefine.MaintainCar);
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        message_list_title = findViewById(R.id.message_list_title);
        homebtn = findViewById(R.id.homebtn);

        String netcategoryStr= this.getIntent().getStringExtra("autocars");
        // The extra must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException otherwise, including when the extra is missing and null is passed.
        categoryId = Integer.parseInt(this.getIntent().getStringExtra("position"));
        // The same JSON is read twice: once as the brand, whose id is the brandId sent to the
        // server and whose car models feed carModelIndex, and once as a carModel.
        netcategory = new Gson().fromJson(netcategoryStr,netCategory.class);
        netcategory.getId();
        carmodel = new Gson().fromJson(netcategoryStr,carModel.class);
        carmodel.getBrandId();

        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        homebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mainintent = new Intent();
                // Opens QixiubaoyangRecycleActivity over this screen without finishing it.
                mainintent.setClass(QixiubaoyangListActivity.this,QixiubaoyangRecycleActivity.class);
                startActivity(mainintent);
            }
        });

        layoutRefresh();
        fetchFirstPage();
    }

    private void layoutRefresh(){
        refreshLayout =findViewById(R.id.refreshLayout);
        // With auto load-more on, reaching the end of the list triggers fetchMore without a pull
        // gesture.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchFirstPage();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                fetchMore();
            }
        });
    }

    //  下拉刷新数据
    public void fetchFirstPage() {
        // Resetting to 1 makes the success path replace upKeep instead of appending to it, so a
        // pull-to-refresh discards earlier pages.
        page = 1;
        fetchCarModel(netcategory.getId());
    }
    //  上拉加载数据
    public void fetchMore() {
        // Nothing shown yet (the first page failed): there is nothing to append to, so the first
        // page is loaded instead.
        if (upKeep == null) {
            refreshLayout.finishLoadMore();
            fetchFirstPage();
            return;
        }
        // Raised before the request so the URL asks for the next page; a failure lowers it again
        // in pageFailed.
        page ++;
        fetchCarModel(netcategory.getId());
    }

    public void fetchCarModel(String brandId){
        // Without a stored login the parsed user is null and no request is sent, so none of the
        // callbacks below runs.
        String loginf = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin us = JsonUtil.fromJson(loginf,UserLogin.class);
        if( us != null ) {
            String acckey = us.getAccess_token();
            // EnumDefine.maintainCatid derives the category from pageType, so each mode lists its
            // own category; Tool.requestUrl then turns this path into the request URL.
            String rurl = "cms/upkeep/page?brandId="+brandId+"&page="+page+"&categoryId="+EnumDefine.maintainCatid(pageType);
            rurl = Tool.requestUrl(rurl);
            YunlinRequest appobdRequest = new YunlinRequest();
            appobdRequest.requestGet(getApplicationContext(), null, rurl, acckey, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String response, int code) {
                    if ( code == 200 ) {
                        Gson gson = new Gson();
                        Type jsontype = new TypeToken<UpKeep>() {
                        }.getType();
                        UpKeep pageUpKeep = gson.fromJson(response , jsontype);
                        // With page 1 the response replaces upKeep; otherwise its entries are
                        // appended, so a first page of 15 followed by a second page of 15 leaves
                        // 30 entries in upKeep.getContent().
                        if( page == 1 ){
                            upKeep = pageUpKeep;
                        }else{
                            upKeep.getContent().addAll(pageUpKeep.getContent());
                        }
                        Message msg = new Message();
                        msg.arg1=0;
                        // The list is rebuilt in uihandler on the main thread; arg1 is not read
                        // there.
                        uihandler.sendMessage(msg);
                    } else {
                        // After pageFailed has ended the indicator, the server's response text is
                        // shown as the error toast.
                        runOnUiThread(() -> {
                            pageFailed();
                            Toasty.error(QixiubaoyangListActivity.this, response, Toast.LENGTH_LONG).show();
                        });
                    }
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    Message msg = new Message();
                    // arg1 1 is the value that makes Exceptionhandler call pageFailed.
                    msg.arg1 = 1;
                    Exceptionhandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Rebuilds every row from the full upKeep content and sets a fresh adapter each time. The
     * title is taken from the first entry, if there is one.
     */
    @SuppressLint("HandlerLeak")
    public Handler uihandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ends the indicator first, using the page number that was just loaded.
            endRefrshing();
            if (!upKeep.getContent().isEmpty()) {
                title.setText(upKeep.getContent().get(0).getBrandName());
            }
            ArrayList<ListItem> list = new ArrayList<>();
            for ( int i = 0; i < upKeep.getContent().size(); i++) {
                ListItem item=new ListItem();
                item.setCartype("车型："+Tool.checkStr(upKeep.getContent().get(i).getModelName()));
                item.setEngineModel("发动机型号："+Tool.checkStr(upKeep.getContent().get(i).getEngineModel()));
                String year="年份：";
                int yearstart = upKeep.getContent().get(i).getYearStart();
                int yearend = upKeep.getContent().get(i).getYearEnd();
                // Builds the year label. A start of 2015 and an end of 2019 give "年份：2015-2019", a
                // start of 2015 with an end of 0 gives "年份：2015-", and a start of 0 leaves just
                // "年份：" whatever the end is.
                if( yearstart > 0){
                    year += yearstart;
                    year += "-";
                    if( yearend > 0){
                        year +=yearend;
                    }
                }
                item.setYear(year);
                item.setGearBoxModel("变速箱型号："+Tool.checkStr(upKeep.getContent().get(i).getGearBoxModel()));
                item.setDisplacement("排量："+Tool.checkStr(upKeep.getContent().get(i).getDisplacement()));
                item.setType("类别："+Tool.checkStr(upKeep.getContent().get(i).getType()));
                item.setId(upKeep.getContent().get(i).getId());
                list.add(item);
            }

            // complete() forwards the row position to handler, which opens the tree screen with the
            // row's car model as "index".
            iimagebacklistener = new IImageBackListener() {
                @Override
                public void complete(int position) {
                    Message msg = new Message();
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                }

                @Override
                public void completeImage(int position) {
                }
            };
            adapter = new QixiuAdapter();
            // The adapter gets the mode here; initData leaves it unset.
            adapter.pageType = pageType;
            adapter.setContext(getApplicationContext());
            adapter.setmList(list);
            adapter.setIimagebacklistener(iimagebacklistener);
            // A new adapter replaces the previous one on every success, so the ListView redraws
            // from the full accumulated list rather than appending rows.
            message_list_title.setAdapter(adapter);
            message_list_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                    Log.i("devtag","position:"+position + "\t id:"+id);

                    Message msg = new Message();
                    // A plain row tap only posts an empty message to alerthandler; opening a car
                    // model goes through the adapter's complete() callback instead.
                    alerthandler.sendMessage(msg);
                }
            });
        }
    };

        @SuppressLint("HandlerLeak")
        public Handler alerthandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                new AlertView.Builder().setContext(QixiubaoyangListActivity.this)
                        .setStyle(AlertView.Style.ActionSheet)
                        .setTitle(QixiubaoyangListActivity.this.getResources().getString(R.string.alert_title))
                        .setMessage(QixiubaoyangListActivity.this.getResources().getString(R.string.alert_content))
                        .setDestructive(QixiubaoyangListActivity.this.getResources().getString(R.string.alert_btn_purchase),
                                QixiubaoyangListActivity.this.getResources().getString(R.string.alert_btn_download),
                                QixiubaoyangListActivity.this.getResources().getString(R.string.alert_btn_trialagain))
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                // Position 1, the second button, opens a fixed download page in
                                // the browser, and position 0 opens the address from
                                // Tool.requestAppobdAdvUrl; any other position, including the
                                // third button, starts nothing.
                                if( position == 1 ){
                                    Intent intent = new Intent("android.intent.action.VIEW");
                                    intent.setData(Uri.parse("http://download.example/down/"));
                                    startActivity(intent);
                                }else if(position == 0){
                                    Intent intent = new Intent("android.intent.action.VIEW");
                                    intent.setData(Uri.parse(Tool.requestAppobdAdvUrl()));
                                    startActivity(intent);
                                }
                            }
                        })
                        .build()
                        .show();

            }
        };

      @SuppressLint("HandlerLeak")
      public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The tapped row is an upkeep entry; the tree screen wants the index of its car model.
            int index = carModelIndex(netcategory, upKeep.getContent().get(msg.arg1));
            // Serializes the whole brand, car models included, so the tree screen gets it back as
            // JSON; if anything in the try block throws, the exception is printed and no screen
            // opens.
            ObjectMapper mapper = new ObjectMapper();
            String jsonString = null;
            try {
                jsonString = mapper.writeValueAsString(netcategory);
                Intent intent = new Intent();
                intent.putExtra("netcategory", jsonString);
                // This is the activity's categoryId, received from the "position" extra, not
                // the tapped row. The row's car model goes as index.
                intent.putExtra("position", categoryId + "");
                intent.putExtra("index", index + "");

                intent.setClass(QixiubaoyangListActivity.this, AutoRepairTreeActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /** The index in the brand's car models of the model an upkeep entry is for (matched by name); 0 when none is. */
    static int carModelIndex(netCategory brand, UpKeepContent entry) {
        for (int i = 0; i < brand.getCarModels().size(); i++) {
            // Names are compared exactly with equals, and the first match wins. For example, with
            // models named A, B and C, an entry for B gives 1, while an entry for D gives 0, the
            // same result as a match on A.
            if (brand.getCarModels().get(i).getName().equals(entry.getModelName())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Fetches one upkeep entry by id. On code 200 it hands the raw JSON, the row and the same mode
     * to QixiuResultActivity under the extras that screen reads; other codes show the response as
     * an error toast. Like fetchCarModel, it sends nothing without a stored login.
     */
    public void requsetCarData(String id , ListItem listItem){
        String loginf = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin us = JsonUtil.fromJson(loginf,UserLogin.class);
        if( us != null ) {
            String acckey = us.getAccess_token();
            String rurl = "cms/upkeep/info/"+id;
            rurl = Tool.requestUrl(rurl);
            YunlinRequest appobdRequest = new YunlinRequest();
            appobdRequest.requestGet(getApplicationContext(), null, rurl, acckey, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String response, int code) {
                    Log.e("devtag","QixiubaoyangListActivity--->requsetCarData---->data:" + response);
                    if (code == 200) {
                        Intent i = new Intent();
                        i.putExtra("qixiu", response);
                        i.putExtra(ListItem.ExtraStr, listItem);
                        i.putExtra(EnumDefine.mtActTypeKey,pageType);
                        i.setClass(QixiubaoyangListActivity.this, QixiuResultActivity.class);
                        startActivity(i);
                    } else {
                        runOnUiThread(() -> Toasty.error(QixiubaoyangListActivity.this, response, Toast.LENGTH_LONG).show());
                    }
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    Message msg = new Message();
                    // arg1 stays at 0, so Exceptionhandler ignores this message and no indicator
                    // or page count is touched.
                    Exceptionhandler.sendMessage(msg);
                }
            });
        }
    }

    private void endRefrshing(){
        // A first page always ends the refresh indicator; for later pages, the accumulated total
        // decides whether more data can be expected.
        if( page == 1 ){
            refreshLayout.finishRefresh();
        }else{
            int total = upKeep.getContent().size();
            // A total that is a multiple of 15 counts as a full last page, so load-more stays
            // enabled; any remainder means a short page and ends loading for good. For example, 30
            // entries give 0 and finishLoadMore, while 37 give 7 and finishLoadMoreWithNoMoreData.
            int rest = total%15;
            if( (rest < 15) && (rest > 0) ){
                refreshLayout.finishLoadMoreWithNoMoreData();
            }else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    /** A failed load ends its indicator; a failed later page is not counted, so the next load-more asks for it again. */
    private void pageFailed() {
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            // For example, a failed load of page 3 puts page back to 2, so the next fetchMore
            // requests page 3 again.
            page--;
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Builds rows from the brand's car models rather than from upkeep entries, each with the
     * mine_enter icon and the model name. Plain row taps do nothing here, while complete() still
     * goes to handler, which looks the position up in upKeep.
     */
    public void initData() {
        ArrayList<ListItem> list = new ArrayList<>();
        //找到图片资源,把所需图标放在drawable内进行加载
        Resources r = getResources();
        for (int i = 0; i < netcategory.getCarModels().size(); i++) {
            carModel car = netcategory.getCarModels().get(i);
            ListItem item = new ListItem();
            item.setImage(r.getDrawable(R.drawable.mine_enter));
            item.setTitle(car.getName());
            list.add(item);
        }

        iimagebacklistener = new IImageBackListener() {
            @Override
            public void complete(int position) {
                Message msg = new Message();
                msg.arg1 = position;
                handler.sendMessage(msg);
            }

            @Override
            public void completeImage(int position) {
            }
        };
        adapter = new QixiuAdapter();
        adapter.setContext(getApplicationContext());
        adapter.setmList(list);
        adapter.setIimagebacklistener(iimagebacklistener);
        message_list_title.setAdapter(adapter);

        message_list_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            }
        });
    }
}
