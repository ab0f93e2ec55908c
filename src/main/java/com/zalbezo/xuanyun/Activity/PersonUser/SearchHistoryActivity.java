/*
 * Shows a page of query records passed in as JSON in the "demandPage" extra. initViews parses it
 * with Gson into a DemandPage and gives it to RecycleAdapter. The adapter reports one row, and
 * that row's container gets one inflated child per entry, showing the title, VIN and formatted
 * creation time. Tapping a child looks up its entry by the view tag and opens
 * SearchHistoryItemActivity with that entry's fields as string extras. requsetData requests
 * "logger/fund" and, on any reply, posts to handler to redraw the list.
 */
package com.zalbezo.xuanyun.Activity.PersonUser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gome.slidebar.ComputeScrollRecycleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalbezo.xuanyun.NetData.DemandPage;
import com.zalbezo.xuanyun.NetData.DemandPageContent;
import com.zalbezo.xuanyun.NetData.LoggerFund;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SearchHistoryActivity extends AppCompatActivity {
    int position;
    ImageButton backup;
    TextView title;
    private ComputeScrollRecycleView mComputeScrollRecycleView;

    private RecycleAdapter mRecycleAdapter;
    private DemandPage demandPage;
    private LinearLayoutManager mLinearLayoutManager;

    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mRecycleAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history);
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        title.setText("查询记录");

        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initViews();
    }
    private void initViews(){

        Intent intent = getIntent();
        // A missing extra makes Gson return null, leaving demandPage null, which onBindViewHolder
        // checks before binding.
        String demandPage_String = intent.getStringExtra("demandPage");
        Type type = new TypeToken<DemandPage>(){}.getType();
        demandPage = new Gson().fromJson(demandPage_String, type);

        mComputeScrollRecycleView = findViewById(R.id.recycler_view_searchlog);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // The adapter gets the parsed page here; this must happen before setAdapter so the first
        // layout already has data.
        mRecycleAdapter = new RecycleAdapter(this,demandPage);
        mComputeScrollRecycleView.setLayoutManager(mLinearLayoutManager);
        mComputeScrollRecycleView.setAdapter(mRecycleAdapter);

    }
    /**
     * Both callbacks only post messages, so no views are touched from the network thread; strData
     * and code are not read, so every reply triggers a redraw.
     */
    public void requsetData() {

        UserLogin userlogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);
        String token = userlogin.getAccess_token();

        YunlinRequest yr = new YunlinRequest();
        yr.requestGet(getApplicationContext(), null,Tool.requestUrl("logger/fund"),
                token, new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(String strData, int code) {
                        Message msg = new Message();
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                        Message msg = new Message();
                        Exceptionhandler.sendMessage(msg);
                    }
                });
    }
    /**
     * One row, whose container bindContainerView fills with every entry of the page.
     */
    private class RecycleAdapter extends RecyclerView.Adapter<RecycleViewHolder>{

        private LoggerFund loggerFunds;
        private DemandPage demandPage;
        private LayoutInflater mLayoutInflater;
        public RecycleAdapter(Context context,DemandPage demandPage){
            mLayoutInflater = LayoutInflater.from(context);
            this.demandPage = demandPage;
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mLayoutInflater.inflate(R.layout.tradelog_item_view,parent,false);
            return new RecycleViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecycleViewHolder holder, int position) {

            //判断demandPage是否为空
            if(demandPage==null){
                return;
            }
            // Tags the container with the adapter position; with one row this is always 0.
            holder.mContainer_searchlog.setTag(position);
            // 将完整数据放到container中处理
             bindContainerView(demandPage, holder.mContainer_searchlog);
        }

        @Override
        public int getItemCount() {
            // One row: its container holds every entry of the page.
            return demandPage == null ? -1 : 1;
        }

        /**
         * Returns the key's index in the map's iteration order. If the keys iterate as "a", "b",
         * "c", then key "b" gives 1. A null map, a null key or an absent key gives -1, and the
         * order depends on the map implementation.
         */
        public int getPositionByKey(Map<String, List<String>> map, String key){
            if(map == null || key == null){   return -1;}  //json没有数据，直接返回-1；
            int idx = 0;
            for(String current : map.keySet()){
                if(current.equals(key)){//根据Key值获得位置信息
                    return idx;
                }
                idx++;
            }
            return -1; //key 没有匹配的

        }

        /**
         * The container is cleared first so a recycled row does not keep entries from its last
         * binding.
         */
        private void bindContainerView(DemandPage demandPage, ViewGroup container) {
            container.removeAllViews();
            // One child view per content entry; an empty content list leaves the container empty.
            for (int position = 0; position < demandPage.getContent().size(); position ++) {
                LinearLayout groupView = (LinearLayout) mLayoutInflater.inflate(
                        R.layout.searchlog_container_item_view, container, false);
                // The loop variable changes each pass and cannot be captured by the listener, so
                // the entry index travels in the view tag instead.
                groupView.setTag(position);
                TextView item_action_title = groupView.findViewById(R.id.item_action_title);
                TextView item_vin = groupView.findViewById(R.id.item_vin);
                TextView item_time = groupView.findViewById(R.id.item_time);
                View base_line_view = groupView.findViewById(R.id.base_line);
                // The divider is hidden for every child when totalElements is 0 and shown
                // otherwise.
                base_line_view.setVisibility(demandPage.getTotalElements() == 0 ? View.INVISIBLE : View.VISIBLE);

                item_action_title.setText(demandPage.getContent().get(position).getTitle());
                item_vin.setText(demandPage.getContent().get(position).getVin());
                // If getCreated returns null, the concatenation gives the text "null", which
                // timeStamp2Date turns into an empty string.
                item_time.setText(timeStamp2Date(demandPage.getContent().get(position).getCreated()+"","yyyy-MM-dd HH:mm:ss"));

                //添加点击事件，跳转到详情界面，传入标题、VIN、时间、状态和分组
                groupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The tag was stored as a boxed int, so it is cast back to Integer to
                        // index the content list.
                        String title = demandPage.getContent().get((Integer) v.getTag()).getTitle();
                        String vin = demandPage.getContent().get((Integer) v.getTag()).getVin();
                        String created = timeStamp2Date( demandPage.getContent().get((Integer) v.getTag()).getCreated()+"","yyyy-MM-dd HH:mm:ss");
                        String statusName = demandPage.getContent().get((Integer) v.getTag()).getStatusName();
                        String groupName = demandPage.getContent().get((Integer) v.getTag()).getGroupName();
                        Log.i("tracelog","第"+ v.getTag()+"Tag---->Title:"+ title);

                        Intent intent = new Intent();
                        intent.putExtra("title",title);
                        intent.putExtra("vin",vin);
                        intent.putExtra("created",created);
                        intent.putExtra("statusName",statusName);
                        intent.putExtra("groupName",groupName);
                        intent.setClass(SearchHistoryActivity.this, SearchHistoryItemActivity.class);
                        startActivity(intent);

                    }
                });
                container.addView(groupView);
            }
        }
    }
    /**
     * Holds the tradelog_container that bindContainerView fills on each bind.
     */
    private class RecycleViewHolder extends RecyclerView.ViewHolder {
        private int currentindex;
        private LinearLayout mContainer_searchlog;
        public RecycleViewHolder(View itemView) {
            super(itemView);
            mContainer_searchlog = itemView.findViewById(R.id.tradelog_container);
        }
    }

    /**
     * 13位时间戳转换成Date,根据format进行重装格式
     */
    public static String timeStamp2Date(String time, String format) {
        // Null, empty or "null" input gives an empty string rather than an exception.
        if (time == null || time.isEmpty() || time.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        // The text is read as milliseconds since the epoch and formatted in the device's default
        // time zone. For example, "1000" gives 1970-01-01 00:00:01 when that zone is UTC. Text
        // that is not a number makes Long.valueOf throw NumberFormatException.
        return formatter.format(new Date(Long.valueOf(time)));
    }
}
