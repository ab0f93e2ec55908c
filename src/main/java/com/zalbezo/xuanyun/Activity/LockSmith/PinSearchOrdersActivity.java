/*
 * Shows an offer for a PIN search request and counts it down. It reads the amount, the minutes
 * allowed, an explanation and the request id from its intent and displays them. A mm:ss countdown
 * then ticks once a second until it reaches zero and the screen closes itself. The two public
 * methods taking a View post the request id with action "agree" or "retry" to demand/action using
 * the cached access token. Each response goes to its own main-thread Handler: the agree response
 * is only logged, while an accepted retry opens WaitTradeHallActivity.
 */
package com.zalbezo.xuanyun.Activity.LockSmith;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalbezo.xuanyun.Activity.TradeHall.WaitTradeHallActivity;
import com.zalbezo.xuanyun.NetData.DemandAction;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PinSearchOrdersActivity extends AppCompatActivity {
    ImageButton backup;
    TextView title,timeelapse,Tv_amount,Tv_minute,Tv_explain;

    /**
     * Runs the countdown on its own thread. It is null after stopTimer or onDestroy cancels it.
     */
    Timer timer;

    /**
     * Seconds left in the countdown. After onCreate, only the timer task changes it.
     */
    int totaltime;

    String demandId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_searchpathform_orders);
        initView();
        Intent intent = getIntent();
        // Missing extras read as 0. An offer without "minute" therefore starts at zero, and the
        // first tick closes the screen.
        int amount = intent.getIntExtra("amount",0);
        int minute = intent.getIntExtra("minute",0);
        String explain = intent.getStringExtra("explain");
        demandId = intent.getStringExtra("demandId");

        Tv_amount.setText(""+amount);
        // Prefixing "" shows a missing explanation as the text "null" instead of failing.
        Tv_explain.setText(""+explain);
        Tv_minute.setText(""+minute);

        // Converts minutes to seconds: an offer of 3 minutes starts at 180.
        totaltime = minute * 60;

        initTimer();



    }


    public void initView(){

        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        timeelapse = findViewById(R.id.time_elapse);

        Tv_amount = findViewById(R.id.amount_values);
        Tv_minute = findViewById(R.id.minute);
        Tv_explain = findViewById(R.id.explain);
        title.setText("结果");

        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    public void initTimer(){
        timer=new Timer();
        // Delay 0 and period 1000 ms: the first tick fires at once and already decrements, so a
        // start of 180 is first shown as 02:59.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {


                totaltime -- ;


                // Example: 179 gives 2 and 59, shown as 02:59. Values below 10 get a leading zero,
                // and 100 or more minutes show all their digits.
                final int minute = totaltime /60;
                final int second = totaltime % 60;

                // On reaching zero (or at once, for an offer of 0 minutes) the timer stops and the
                // activity closes, so 00:00 is never displayed.
                if (totaltime <= 0){

                    stopTimer();

                }else {


                    // TimerTask.run executes on the Timer's own thread, so the label is changed
                    // through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            timeelapse.setText((minute >= 10 ? minute + "" : "0" + minute) + ":" + (second >= 10 ? second + "" : "0" + second));


                        }
                    });


                }

            }

        },0,1000);

    }

    /**
     * Cancels and clears the timer before closing the screen, so no further ticks run. When the
     * timer is already null, only finish is called.
     */
    public void stopTimer(){
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        finish();

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown when the screen is destroyed another way, such as by the back
        // button, so the task does not keep updating a finished activity.
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
    }

    /**
     * Formats a millisecond epoch value given as text. Null, empty or the literal "null" (what a
     * null object becomes when joined with "") returns "". A null or empty pattern falls back to
     * yyyy-MM-dd HH:mm:ss. The date is written in the device's default time zone, and text that is
     * not a number throws NumberFormatException.
     */
    public static String timeStamp2Date(String timestampString, String formats) {
        if (timestampString == null || timestampString.isEmpty()
                || timestampString.equals("null")) {
            return "";
        }
        if (formats == null || formats.isEmpty()) {
            formats = "yyyy-MM-dd HH:mm:ss";
        }

        return new SimpleDateFormat(formats).format(new Date(Long
                .valueOf(timestampString)));
    }

    @SuppressLint("HandlerLeak")
    public Handler AcceptOrderhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj is the raw response body posted by AcceptOrder.
            String data = (String) msg.obj;

            DemandAction demandactionmodel = JsonUtil.fromJson(data, DemandAction.class);
            // An empty or unreadable answer holds nothing to log.
            if (demandactionmodel == null) {
                return;
            }
            // Each timestamp is joined with "" so it reaches timeStamp2Date as text, which turns a
            // missing time into "".
            String timestr = timeStamp2Date(demandactionmodel.getAcceptTime()+"","yyyy-MM-dd HH:mm:ss");
            String expiretime = timeStamp2Date(demandactionmodel.getStatusExpireTime()+"","yyyy-MM-dd HH:mm:ss");
            int state = demandactionmodel.getStatus();
            int amount = demandactionmodel.getAmount();
            String stateName = demandactionmodel.getStatusName();
            String text = demandactionmodel.getAcceptDescription();

            Log.i("appdebug","requestBackData-----AcceptOrderhandler--->" + "AcceptTime:"+timestr
                    + "--->StatusExpireTime:"+expiretime
                    + "--->status:"+ state
                    + "--->statusName:"+ stateName
                    + "--->acceptDescription:" + text
                    + "--->amount:" + amount);


        }
    };



    @SuppressLint("HandlerLeak")
    public Handler ContinueSearchhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj carries the raw response body posted by ContinueSearch, msg.what its HTTP
            // status. After logging, this opens WaitTradeHallActivity and leaves this screen on the
            // back stack.
            String data = (String) msg.obj;

            DemandAction demandactionmodel = JsonUtil.fromJson(data, DemandAction.class);
            // A refused retry (an error status) or an unreadable answer opens no wait: the answer
            // is shown and the offer stays.
            if (msg.what != 200 || demandactionmodel == null) {
                Toast.makeText(PinSearchOrdersActivity.this, data, Toast.LENGTH_LONG).show();
                return;
            }
            String timestr = timeStamp2Date(demandactionmodel.getAcceptTime()+"","yyyy-MM-dd HH:mm:ss");
            String expiretime = timeStamp2Date(demandactionmodel.getStatusExpireTime()+"","yyyy-MM-dd HH:mm:ss");
            int state = demandactionmodel.getStatus();
            int amount = demandactionmodel.getAmount();
            String stateName = demandactionmodel.getStatusName();
            String text = demandactionmodel.getAcceptDescription();
            Log.i("appdebug","requestBackData-----ContinueSearchhandler--->" + "AcceptTime:"+timestr
                    + "--->StatusExpireTime:"+expiretime
                    + "--->status:"+ state
                    + "--->statusName:"+ stateName
                    + "--->acceptDescription:" + text
                    + "--->amount:" + amount);

            Intent intent = new Intent();
            intent.setClass(PinSearchOrdersActivity.this,WaitTradeHallActivity.class);
            startActivity(intent);

        }
    };



    public void AcceptOrder(View view){
        // Without a cached login, nothing is sent and the call has no effect.
        String cacherloginstring = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin userLoginmodel = JsonUtil.fromJson(cacherloginstring, UserLogin.class);
        if (userLoginmodel!=null){
            String access_token = userLoginmodel.getAccess_token();
            HashMap<String,String> params = new HashMap<String, String>();
            // demandId comes from the starting intent; the "agree" action asks the server to
            // accept this offer.
            params.put("id",demandId);
            params.put("action","agree");

            YunlinRequest appyunlinrequest = new YunlinRequest();
            appyunlinrequest.requestPost(getApplicationContext(),params,Tool.requestUrl("demand/action"), access_token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String responedata, int httpcode) {

                    Log.i("appdebug","requestBackData-----AcceptOrder--->" + responedata);

                    // Passes the body through the handler so it is processed on the main thread.
                    Message msg = new Message();
                    msg.obj = responedata;
                    AcceptOrderhandler.sendMessage(msg);

                }

                @Override
                public void ConnectTimeoutCallBack(Exception ex) {

                }
            });

        }




    }


    public void ContinueSearch(View view){
        String cacherloginstring = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin userLoginmodel = JsonUtil.fromJson(cacherloginstring, UserLogin.class);
        if (userLoginmodel!=null){
            String access_token = userLoginmodel.getAccess_token();
            HashMap<String,String> params = new HashMap<String, String>();
            params.put("id",demandId);
            // Sends the same call as AcceptOrder but with action "retry". The HTTP status travels
            // in msg.what so the handler can tell a refused retry from an accepted one.
            params.put("action","retry");

            YunlinRequest appyunlinrequest = new YunlinRequest();
            appyunlinrequest.requestPost(getApplicationContext(),params,Tool.requestUrl("demand/action"), access_token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String responedata, int httpcode) {

                    Log.i("appdebug","requestBackData-----ContinueSearch---->" + responedata);
                    Message msg = new Message();
                    msg.obj = responedata;
                    msg.what = httpcode;
                    ContinueSearchhandler.sendMessage(msg);


                }

                @Override
                public void ConnectTimeoutCallBack(Exception ex) {

                }
            });

        }






    }


}
