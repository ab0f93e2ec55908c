/*
 * Personal centre screen that shows the user's avatar and asset figures from an AccountObject
 * cached under "localuserrecord". Verification status decides whether the filing notice or the
 * action buttons and sign button are shown. onCreate binds the views and then calls
 * requestAccountData, which loads the cache and posts a message that handler renders on the main
 * thread. Button actions open other screens or call server endpoints with the access token read
 * from the stored "yunlinloginmessage" login record. Network callbacks report back through
 * Handlers, and every timeout posts an empty message to Exceptionhandler. The trade button fetches
 * logger/fund and passes the raw body to TradeHistoryActivity through sendhandler.
 */
package com.zalbezo.xuanyun.Activity.PersonUser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.zalbezo.xuanyun.NetData.AccountObject;
import com.zalbezo.xuanyun.NetData.LoggerFund;
import com.zalbezo.xuanyun.NetData.LoggerFundContent;
import com.zalbezo.xuanyun.NetData.LoggerFundPageable;
import com.zalbezo.xuanyun.NetData.LoggerFundSort;
import com.zalbezo.xuanyun.NetData.Promotion;
import com.zalbezo.xuanyun.NetData.RecordObject;
import com.zalbezo.xuanyun.NetData.UserAsset;
import com.zalbezo.xuanyun.NetData.UserInfo;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PersonUserAccount extends AppCompatActivity {
    ImageView backup;
    ImageView signbutton;
    ImageView headerImg;
    TextView title;

    /**
     * Text views for the integral, food and gold totals taken from UserAsset.
     */
    TextView tvintegral,tvfood,tvgold;
    /**
     * Filled by requestAccountInfo, requestAccountAssetData and requestAccountData respectively;
     * handler renders only accountobject.
     */
    RecordObject recordObject;
    Promotion promotionobject;
    AccountObject accountobject;


    /**
     * The filing notice and the two button groups are toggled together. Status 4 and above shows
     * showbuttonviews and signbtnlayout and hides beianbiew; anything lower does the reverse.
     */
    LinearLayout beianbiew;
    LinearLayout showbuttonviews;
    RelativeLayout signbtnlayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        headerImg = findViewById(R.id.header);
        tvintegral = findViewById(R.id.integral);
        tvgold = findViewById(R.id.gold);
        tvfood = findViewById(R.id.food);
        backup = findViewById(R.id.backupbutton);
        signbutton = findViewById(R.id.signbutton);
        title = findViewById(R.id.mytitlename);
        beianbiew = findViewById(R.id.beianbiew);
        showbuttonviews = findViewById(R.id.showbuttonviews);
        signbtnlayout = findViewById(R.id.signbtnlayout);
        title.setText("个人中心");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonUserAccount.this.finish();
            }
        });

        // All views are bound before this call, because handler writes to them as soon as the
        // posted message is handled.
        requestAccountData();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // No record yet (the home screen's account answer has not come) or an error answer
            // stored in its place leaves the views as they are.
            if (msg.arg1 == 0 && accountobject != null && accountobject.getUserInfo() != null && accountobject.getUserAsset() != null){
                UserInfo userinfo = accountobject.getUserInfo();
                // The avatar path from UserInfo is joined to the server host by Tool.hostUrl, and
                // Glide then loads the full URL into headerImg with the application context.
                String headurl = Tool.hostUrl("https://server.example", userinfo.getAvatar());
                Glide.with(getApplicationContext()).load(headurl).into(headerImg);

                UserAsset userAsset = accountobject.getUserAsset();
                // Concatenating with a string literal makes each getter's value text, so setText
                // shows the number itself whatever type the getter returns.
                tvintegral.setText(userAsset.getIntegral()+"");
                tvgold.setText(userAsset.getGold()+"");
                tvfood.setText(userAsset.getFood()+"");

                // Example: a verify status of 4 or 5 shows the buttons and sign layout, while 3
                // shows only the filing notice.
                if (userinfo.getVerifyStatus() >= 4){
                    beianbiew.setVisibility(View.GONE);
                    showbuttonviews.setVisibility(View.VISIBLE);
                    signbtnlayout.setVisibility(View.VISIBLE);
                }else {
                    beianbiew.setVisibility(View.VISIBLE);
                    showbuttonviews.setVisibility(View.GONE);
                    signbtnlayout.setVisibility(View.GONE);
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler AcountInfohandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);

        }
    };

    /**
     * Receives the raw logger/fund body from requsetData in msg.obj and forwards it unparsed to
     * TradeHistoryActivity as the "loggerfundd" extra. Because this runs on the main thread,
     * starting the activity here keeps it off the network callback.
     */
    @SuppressLint("HandlerLeak")
    public Handler sendhandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            String dataString= (String) msg.obj;
            Intent intent = new Intent();
            intent.putExtra("loggerfundd",dataString);
            intent.setClass(PersonUserAccount.this, TradeHistoryActivity.class);
            startActivity(intent);

        }

    };

    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
        }
    };

    public void gotoRecord(View v){
        Intent intent = new Intent();
        intent.setClass(this,RecordOneActivity.class);
        startActivity(intent);
    }

    /**
     * This reads the same "localuserrecord" key as requestAccountData(): the GET account body.
     */
    public void requestRecord() {
        // Applies the same verify-status rule as handler, but directly on the calling thread
        // rather than through a posted message.
        AccountObject record = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(),"localuserrecord",null),AccountObject.class);
        if (record.getUserInfo().getVerifyStatus() >= 4){
            beianbiew.setVisibility(View.GONE);
            showbuttonviews.setVisibility(View.VISIBLE);
            signbtnlayout.setVisibility(View.VISIBLE);
        }else {
            beianbiew.setVisibility(View.VISIBLE);
            showbuttonviews.setVisibility(View.GONE);
            signbtnlayout.setVisibility(View.GONE);
        }
    }

    public void requestAccountAssetData(){  //account/asset
        UserLogin userlogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null),UserLogin.class);
        String token = userlogin.getAccess_token();

        // The body is parsed as Promotion. The message sets only arg2 = 1, and a new Message has
        // arg1 = 0, so handler redraws from the cached accountobject rather than from
        // promotionobject.
        new YunlinRequest().requestGet(getApplicationContext(), null, Tool.requestUrl("account/asset"),token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data,int responseCode) {
                promotionobject = JsonUtil.fromJson(data,Promotion.class);
                Message message = new Message();
                message.arg2 = 1;
                handler.sendMessage(message);
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message message = new Message();
                Exceptionhandler.sendMessage(message);
            }
        });
    }

    public void requestAccountData(){
        // The handler renders only a stored record that holds both getUserInfo() and
        // getUserAsset().
        accountobject = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(),"localuserrecord",null),AccountObject.class);
        // handler renders only when arg1 is 0.
        Message message = new Message();
        message.arg1 = 0;
        handler.sendMessage(message);
    }

    public void requestAccountInfo(){  //account/info
        UserLogin userlogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null),UserLogin.class);
        String token = userlogin.getAccess_token();

        // The account/info body is stored in recordObject. The notice goes to AcountInfohandler,
        // whose handleMessage only calls super, so the screen does not change.
        new YunlinRequest().requestGet(getApplicationContext(), null, Tool.requestUrl("account/info"),token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data,int responseCode) {
                recordObject = JsonUtil.fromJson(data,RecordObject.class);
                Message message = new Message();
                message.arg1 = 0;
                AcountInfohandler.sendMessage(message);
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message message = new Message();
                Exceptionhandler.sendMessage(message);
            }
        });
    }

    public void requestVersion(){  //version/new
        UserLogin userlogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null),UserLogin.class);
        String token = userlogin.getAccess_token();

        new YunlinRequest().requestGet(getApplicationContext(), null, Tool.requestUrl("version/new"),token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message message = new Message();
                Exceptionhandler.sendMessage(message);
            }

            @Override
            public void requestBackData(String data,int responseCode) {

            }
        });
    }

    /**
     * Unlike most of the request methods here, this one checks for a null login record and skips
     * the request when there is none.
     */
    public void signAction(View v){ //account/sign
        UserLogin userlogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null),UserLogin.class);
        if (userlogin != null) {
            String token = userlogin.getAccess_token();
            new YunlinRequest().requestGet(getApplicationContext(), null, Tool.requestUrl("account/sign"),token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data,int responseCode) {
                    // The icon and toast change on any response, and the response body is shown as
                    // it is, on the main thread.
                    runOnUiThread(() -> {
                        signbutton.setImageDrawable(getResources().getDrawable(R.drawable.sign_click));
                        Toast.makeText(PersonUserAccount.this,"" + data,Toast.LENGTH_LONG).show();
                    });
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    Message message = new Message();
                    Exceptionhandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Navigation actions bound from the layout; each starts its screen with an explicit intent and
     * no extras.
     */
    public void tuiGuangAction(View v){
        Intent intent = new Intent();
        intent.setClass(this,PersonUserPromition.class);
        startActivity(intent);
    }

    public void chongZhiAction(View v){
        Intent intent = new Intent();
        intent.setClass(this,RechageActivity.class);
        startActivity(intent);
    }

    public void shopAction(View v){

    }

    public void tradeActionss(View v){  //logger/fund  交易明细
        UserLogin userlogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null),UserLogin.class);
        String token = userlogin.getAccess_token();

        // The logger/fund body is parsed into LoggerFund, and its page, pageable, sort and content
        // fields are read into local variables. No message is posted, so the screen and
        // TradeHistoryActivity are not involved in this path.
        new YunlinRequest().requestGet(getApplicationContext(), null, Tool.requestUrl("logger/fund"),token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data,int responseCode) {
                Log.i("jackjiao", "---===--->data:" + data);
                LoggerFund loggerFund = JsonUtil.fromJson(data,LoggerFund.class);
                List<LoggerFundContent> contentList = loggerFund.getContent();
                LoggerFundPageable loggerFundPageable = loggerFund.getPageable();
                LoggerFundSort loggerFundSort = loggerFund.getSort();
                int size = loggerFund.getSize();
                int number = loggerFund.getNumber();
                int numberofelement = loggerFund.getNumberOfElements();
                boolean islast = loggerFund.isLast();
                int totalPages = loggerFund.getTotalPages();
                int totalElement = loggerFund.getTotalElements();
                boolean isfirst = loggerFund.isFirst();
                for (int i=0;i<contentList.size();i++){
                    LoggerFundContent fundContent = contentList.get(i);
                    Long time = fundContent.getTime();
                    String sub = fundContent.getSub();
                    String obj = fundContent.getObj();
                    String currency = fundContent.getCurr();
                    String amount = fundContent.getAmount();
                    String flow = fundContent.getFlow();
                    String action = fundContent.getAction();
                    String balance = fundContent.getBalance();
                    String channel = fundContent.getChannel();
                    String remark = fundContent.getRemarks();
                }

                int offset = loggerFundPageable.getOffset();
                int pagenum = loggerFundPageable.getPageNumber();
                int pagesize = loggerFundPageable.getPageSize();
                boolean ispage = loggerFundPageable.isPaged();
                boolean isunpage = loggerFundPageable.isUnpaged();

                boolean issort = loggerFundSort.isSorted();
                boolean isunsort = loggerFundSort.isUnsorted();
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message message = new Message();
                Exceptionhandler.sendMessage(message);
            }
        });
    }

    public void requsetData(){
        UserLogin userlogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null),UserLogin.class);
        if (userlogin != null) {
            String token = userlogin.getAccess_token();
            // The callback only wraps the body in a message, and sendhandler opens
            // TradeHistoryActivity on the main thread.
            new YunlinRequest().requestGet(getApplicationContext(), null, Tool.requestUrl("logger/fund"),token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data,int responseCode) {
                    Message msg = new Message();
                    msg.arg1 = 0;
                    msg.obj = data;
                    sendhandler.sendMessage(msg);
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    Message message = new Message();
                    Exceptionhandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * This is the trade button's path to the history screen; it goes through requsetData and
     * sendhandler.
     */
    public void tradeAction(View v){
        requsetData();
    }

    /**
     * 会自动把时间戳转换为你制定的时间格式 例如：09-13
     * @param format 不传就默认 yyyy-MM-dd HH:mm:ss 格式
     */
    public static String timeStamp2Date(String timestamp,String format) {
        // The timestamp is milliseconds since the epoch. Text that is not a whole number, such as
        // "12a", makes new Long throw NumberFormatException.
        if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        // A new formatter is built on each call and uses the device's default time zone. For
        // example, "0" with the default pattern gives 1970-01-01 08:00:00 at UTC+8, and "0" with
        // "MM-dd" gives 01-01. An invalid pattern makes the constructor throw
        // IllegalArgumentException.
        SimpleDateFormat dt = new SimpleDateFormat(format);
        long lt = new Long(timestamp).longValue();
        Date date = new Date(lt);
        return dt.format(date);
    }
}
