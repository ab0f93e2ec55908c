/*
 * Shows one page of fund-log entries on a screen. initViews parses a LoggerFund from the intent
 * extra "loggerfundd" and gives it to a RecycleAdapter, which draws the whole page as a single row
 * and inflates one child view for each content entry. requsetData fetches "logger/fund" with the
 * access token taken from the stored login JSON. It parses the reply into the activity field and
 * posts a message to handler, which hands that page to the adapter and refreshes it. Timeouts go
 * to Exceptionhandler, whose handleMessage does nothing more than the base Handler. timeStamp2Date
 * turns each entry's timestamp into the displayed time text.
 */
package com.zalbezo.xuanyun.Activity.PersonUser;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.zalbezo.xuanyun.NetData.LoggerFund;
import com.zalbezo.xuanyun.NetData.LoggerFundContent;
import com.zalbezo.xuanyun.NetData.LoggerFundPageable;
import com.zalbezo.xuanyun.NetData.LoggerFundSort;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TradeHistoryActivity extends AppCompatActivity {
    TextView title;
    ImageButton backup;

    private ComputeScrollRecycleView mComputeScrollRecycleView;
    private LinearLayoutManager mLinearLayoutManager;
    private RecycleAdapter mRecycleAdapter;

    int position;

    /**
     * Latest parsed page. It is first set from the intent, then replaced inside the requsetData
     * callback, and handler copies it into the adapter when its message arrives.
     */
    private LoggerFund loggerFunds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_history);

        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        title.setText("交易记录");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Runs after setContentView, because initViews looks up the RecyclerView in that layout.
        initViews();
    }
    private void initViews(){
        // When the extra is absent this is null, and Gson.fromJson on a null string returns null,
        // so the adapter starts with no page and binds nothing.
        String jsonloggerfundd = getIntent().getStringExtra("loggerfundd");
        loggerFunds = new Gson().fromJson(jsonloggerfundd,new TypeToken<LoggerFund>(){}.getType());

        mComputeScrollRecycleView = findViewById(R.id.recycler_view_tradelog);
        mLinearLayoutManager = new LinearLayoutManager(this);

        // The adapter keeps its own reference to the LoggerFund given here; the refresh handler
        // hands it the one requsetData fetched.
        mRecycleAdapter = new RecycleAdapter(this,loggerFunds);
        mComputeScrollRecycleView.setLayoutManager(mLinearLayoutManager);
        mComputeScrollRecycleView.setAdapter(mRecycleAdapter);

    }

    public void requsetData()
    {
        // The login JSON saved under "yunlinloginmessage" carries the access token that the
        // request sends.
        String login_jsondata = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin user = JsonUtil.fromJson(login_jsondata, UserLogin.class);
        String access_token = user.getAccess_token();
        YunlinRequest yunlinRequest = new YunlinRequest();

        yunlinRequest.requestGet(getApplicationContext(), null, Tool.requestUrl("logger/fund"), access_token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data, int flag_ok) {
                // The callback only stores the page and posts a message. The adapter is then
                // changed in handler, on the thread whose looper handler was bound to when the
                // activity was constructed.
                loggerFunds = new Gson().fromJson(data,new TypeToken<LoggerFund>(){}.getType());

                Message message = new Message();
                // arg1 is set, but handler does not read it, so any message causes a refresh.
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
    private Handler Exceptionhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //空跑函数
        }
    };


    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The new page must be set before notifyDataSetChanged, or the rebind would draw the
            // old page again.
            mRecycleAdapter.loggerFunds = loggerFunds;
            mRecycleAdapter.notifyDataSetChanged();
        }
    };

    private class RecycleViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mContainer_tradelog;
        private int currentindex;
        public RecycleViewHolder(View itemView){
            super(itemView);

            mContainer_tradelog = itemView.findViewById(R.id.tradelog_container);
        }
    }

    /**
     * The adapter holds its own LoggerFund field, which the activity's handler overwrites
     * directly. It always has one row position, and that row's container is filled with all
     * entries.
     */
    private class RecycleAdapter extends RecyclerView.Adapter<RecycleViewHolder> {
        private LayoutInflater mLayoutInflater;
        private LoggerFund loggerFunds;

        public RecycleAdapter(Context context,LoggerFund loggerFund){
            mLayoutInflater = LayoutInflater.from(context);
            this.loggerFunds = loggerFund;
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.tradelog_item_view, parent, false);
            return new RecycleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecycleViewHolder holder, final int position) {
            // With no page there is nothing to draw, and the holder's container is left as it was.
            if(loggerFunds == null)
            {
                return;
            }
            bindContainerView(loggerFunds,holder.mContainer_tradelog);
        }

        @Override
        public int getItemCount() {
            // One row: its container holds every entry of the page.
            return (loggerFunds == null ? -1 : 1);
        }

        /**
         * Gives the 0-based place of key in the map's keySet iteration order. For example, with
         * keys iterated as a, b, c, the key "c" gives 2. A null map, a null key or a missing key
         * gives -1.
         */
        public int getPositionByKey(Map<String, List<String>> map, String key) {
            if (map == null || key == null)
                return -1;
            int position = 0;
            for (String current : map.keySet()) {
                if (current.equals(key)) {
                    return position;
                }
                position++;
            }
            return -1;
        }

        /**
         * Renders every entry of loggerFund.getContent() into the one row's container.
         */
        private void bindContainerView(LoggerFund loggerFund,ViewGroup container) {
            // The single row is rebound on every notifyDataSetChanged. Clearing first stops each
            // refresh from adding the entries again after the old ones.
            container.removeAllViews();
            for(int i=0; i < loggerFund.getContent().size(); ++i) {
                // The view is inflated with attachToRoot false so the container's layout params
                // apply. It is added to the container only at the end of the loop body.
                LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.tradelog_container_item_view,
                        container, false);
                TextView amount_curr = view.findViewById(R.id.item_action_amount_curr);
                TextView remark = view.findViewById(R.id.item_remark);
                TextView time = view.findViewById(R.id.item_time);

                StringBuffer buffer = new StringBuffer();
                buffer.append("类型：");
                View base_line = view.findViewById(R.id.base_line);
                // Visibility depends on the page's totalElements and not on i, so every entry's
                // base line is shown, or every one hidden, together.
                base_line.setVisibility(loggerFund.getTotalElements() == 0? View.INVISIBLE:View.VISIBLE);
                // Each known action code adds its own Chinese label after the type prefix. An
                // action that matches none of the seven codes leaves the label empty.
                if(loggerFund.getContent().get(i).getAction().equals("RECHARGE")){
                    buffer.append("充值");
                }else if(loggerFund.getContent().get(i).getAction().equals("INCOME")){
                    buffer.append("收入");
                }else if(loggerFund.getContent().get(i).getAction().equals("REFUND")){
                    buffer.append("退款");
                }else if(loggerFund.getContent().get(i).getAction().equals("CONSUME")){
                    buffer.append("消费");
                }else if(loggerFund.getContent().get(i).getAction().equals("PAYMENT")){
                    buffer.append("支付");
                }else if(loggerFund.getContent().get(i).getAction().equals("GIVE")){
                    buffer.append("赠送");
                }else if(loggerFund.getContent().get(i).getAction().equals("OTHER")){
                    buffer.append("其它");
                }

                remark.setText("备注："+loggerFund.getContent().get(i).getRemarks());
                // getTime() is concatenated into a string. A null time becomes the text "null",
                // which timeStamp2Date turns into an empty time.
                time.setText("时间："+timeStamp2Date(loggerFund.getContent().get(i).getTime()+"","yyyy-MM-dd HH:mm:ss"));

                // The amount is followed by a currency word chosen from getCurr(). The same
                // four-way choice is repeated below for the balance, and an unknown currency adds
                // no word to either.
                buffer.append("\t\t\t 金额："+loggerFund.getContent().get(i).getAmount());
                if(loggerFund.getContent().get(i).getCurr().equals("INTEGRAL"))
                {
                    buffer.append("积分");

                }else if(loggerFund.getContent().get(i).getCurr().equals("FOOD"))
                {
                    buffer.append("狗粮");
                }
                else if(loggerFund.getContent().get(i).getCurr().equals("GOLD"))
                {
                    buffer.append("金币");
                }
                else if(loggerFund.getContent().get(i).getCurr().equals("CNY"))
                {
                    buffer.append("人民币");
                }
                buffer.append("\t\t\t 余额："+loggerFund.getContent().get(i).getBalance());
                if(loggerFund.getContent().get(i).getCurr().equals("INTEGRAL"))
                {
                    buffer.append("积分");
                }else if(loggerFund.getContent().get(i).getCurr().equals("FOOD"))
                {
                    buffer.append("狗粮");
                }
                else if(loggerFund.getContent().get(i).getCurr().equals("GOLD"))
                {
                    buffer.append("金币");
                }
                else if(loggerFund.getContent().get(i).getCurr().equals("CNY"))
                {
                    buffer.append("人民币");
                }
                // A StringBuffer is a CharSequence, so the text built above is set without a
                // toString call.
                amount_curr.setText(buffer);
                // A click on an entry only logs the view id. It does not open anything.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("jackjiao","bindContainerView--->view:"+view.getId());
                    }
                });
                container.addView(view);
            }
        }
    }

    //function：时间戳转换为日期
    public static String timeStamp2Date(String seconds, String format) {
        // A null string, an empty string or the literal "null" (which is what a null Long becomes
        // when concatenated) all give an empty result before any parsing.
        if(seconds == null || seconds.isEmpty() || seconds.equals("null")){
            return "";
        }
        if(format == null || format.isEmpty()){
            format = "yyyy-MM-dd HH:mm:ss";
        }

        // The pattern is applied in the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Date(long) counts milliseconds since the epoch, so the number is read as milliseconds.
        // Text that is not a whole number makes Long.valueOf throw NumberFormatException.
        return sdf.format(new Date(Long.valueOf(seconds)));
    }

    /**
     * Requests the same "logger/fund" page as requsetData, but only logs the raw reply and reads
     * its fields into locals. Neither the activity's field nor the adapter is changed.
     */
    public void tradeActionss(View view)
    {
        String login_jsondata = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin user = JsonUtil.fromJson(login_jsondata, UserLogin.class);
        String access_token = user.getAccess_token();
        YunlinRequest yunlinRequest = new YunlinRequest();
        yunlinRequest.requestGet(getApplicationContext(), null, Tool.requestUrl("logger/fund"), access_token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data, int flag_ok) {
                Log.i("jackjiao", "---===--->data:" + data);
                LoggerFund loggerFund = JsonUtil.fromJson(data,LoggerFund.class);
                List<LoggerFundContent> content = loggerFund.getContent();
                LoggerFundPageable pageable = loggerFund.getPageable();
                LoggerFundSort sort = loggerFund.getSort();
                Integer size = loggerFund.getSize();
                Integer number = loggerFund.getNumber();
                Integer numberOfElements = loggerFund.getNumberOfElements();
                Boolean last = loggerFund.isLast();
                Integer totalPages = loggerFund.getTotalPages();
                Integer totalElements = loggerFund.getTotalElements();
                Boolean first = loggerFund.isFirst();

                for(int i = 0; i < content.size(); i++)
                {
                    LoggerFundContent loggerFundContent = content.get(i);
                    Long time = loggerFundContent.getTime();
                    String sub = loggerFundContent.getSub();
                    String obj = loggerFundContent.getObj();
                    String curr = loggerFundContent.getCurr();
                    String amount = loggerFundContent.getAmount();
                    String flow = loggerFundContent.getFlow();
                    String action = loggerFundContent.getAction();
                    String balance = loggerFundContent.getBalance();
                    String channel = loggerFundContent.getChannel();
                    String remarks = loggerFundContent.getRemarks();
                }
                Integer offset = pageable.getOffset();
                Integer pageNumber = pageable.getPageNumber();
                Integer pageSize = pageable.getPageSize();
                Boolean paged = pageable.isPaged();
                Boolean unpaged = pageable.isUnpaged();
                Boolean sorted = sort.isSorted();
                Boolean unsorted = sort.isUnsorted();
            }
            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message message = new Message();
                Exceptionhandler.sendMessage(message);
            }
        });

    }

}
