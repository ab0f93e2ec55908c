/*
 * Waits up to five minutes for an offer pushed over the hub after a help request was posted.
 * onCreate reads the posted answer, connects to the hub, and then starts a one-second countdown. A
 * push with content goes through uihandler to the order page, a countdown that runs out opens the
 * no-server page, and a failed connection opens the error page. Each path cancels the shared timer
 * and sets it to null; the countdown's end and the connection error act only while it is non-null.
 */
package com.zalbezo.xuanyun.Activity.TradeHall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalbezo.xuanyun.Activity.LockSmith.PinSearchFailActivity;
import com.zalbezo.xuanyun.Activity.LockSmith.PinSearchFailNoServerActivity;
import com.zalbezo.xuanyun.Activity.LockSmith.PinSearchOrdersActivity;
import com.zalbezo.xuanyun.NetData.SearchPathForm;
import com.zalbezo.xuanyun.NetData.TradeHallBackMessage;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.ChatService;
import com.zalbezo.xuanyun.Request.SingalRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WaitTradeHallActivity extends AppCompatActivity {

    String getdata;
    TradeHallBackMessage backmessage;
    Timer timer;
    TextView title,lasttime;
    int totaltime;
    private SearchPathForm searchPathForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waittradehall);
        // The views must be found before initTimer, because the first tick runs at once and writes
        // to lasttime.
        getData();
        initSingalRequest();
        initView();
        // 300 seconds. This has to be set before initTimer, since the task starts subtracting from
        // it immediately.
        totaltime=60*5;
        initTimer();
    }

    public void getData(){
        // This is the raw response body that TradeHallActivity passes under the key "data".
        getdata=getIntent().getStringExtra("data");
        if(getdata!=null){
            backmessage=JsonUtil.fromJson(getdata,TradeHallBackMessage.class);
        }
    }

    public void initView(){
        title=findViewById(R.id.mytitlename);
        lasttime=findViewById(R.id.lasttime);
        title.setText("帮助结果");
    }

    public void initTimer(){
        timer = new Timer();
        // The task runs on the Timer's own thread, first with no delay and then every 1000 ms.
        // That is why every view change and the stop go through runOnUiThread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                totaltime-=1;
                // The first tick turns 300 into 299, giving 4 minutes and 59 seconds, which shows
                // as "04:59".
                final int minute=totaltime/60;
                final int second=totaltime%60;

                // After 299 ticks totaltime reaches 0 and the countdown ends; 00:00 is never
                // shown. It ends on the UI thread, where a push or leaving the screen cancels the
                // timer, so only one of them opens a page.
                if(minute==0&&second==0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopTimer();
                        }
                    });
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pads each part to two digits; for example, 125 seconds left gives 2 and
                        // 5 and shows "02:05".
                        lasttime.setText((minute>=10?(minute+""):("0"+minute))+":"+(second>=10?(second+""):("0"+second)));

                    }
                });
            }
        }, 0, 1000);
    }

    public void stopTimer(){
        // Stopping a running countdown leads to the no-server page, so this path is only for the
        // timeout.
        if(timer!=null) {
            timer.cancel();
            timer=null;
            gotoNoServerPage();
        }
    }

    public void initSingalRequest() {
        // The stored login supplies the user id that the hub connection is opened for.
        String str=SpUtils.getString(this, "yunlinloginmessage", null);
        UserLogin userLogin=JsonUtil.fromJson(str, UserLogin.class);
        Log.i("jackjiao","initSingalRequest-->"+userLogin.toString());
        ChatService.newInstance(getApplicationContext());
        SingalRequest.getInstance().shareConnectRequestManager(userLogin.getId(), Tool.requestSignalRUrl(), getApplicationContext(), new SingalRequest.appYunlinSingalRequestStreamListener() {
            @Override
            public void requestBackSingal(String data) {
                Log.i("jackjiao", "requestBackSingal-------->"+data);
                // Pushes are handed to uihandler so they are parsed and acted on in the main
                // thread's handler.
                Message message=new Message();
                message.obj=data;
                uihandler.sendMessage(message);
            }

            @Override
            public void requestFailSingal(Throwable error) {
                // No hub, so no offer can come: the wait ends at once on the error page (posted,
                // so that it runs once the countdown has started).
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(timer!=null) {
                            timer.cancel();
                            timer=null;
                            gotoNextErrorPage(null);
                            finish();
                        }
                    }
                });
            }
        });
    }

    @SuppressLint("HandlerLeak")
    public Handler uihandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // the wait already ended on another page (the countdown's or the hub's error page)
            if(isFinishing()){
                return;
            }
            // The push is read as a JSON array of SearchPathForm; a null string parses to null and
            // is caught by the check below.
            String data= (String) msg.obj;
            Gson gson=new Gson();
            List<SearchPathForm> messages=gson.fromJson(data, new TypeToken<List<SearchPathForm>>() {}.getType());
            // a push that carries no offer (no content) leaves the screen waiting
            if(messages==null||messages.isEmpty()||messages.get(0).getContent()==null){
                return;
            }
            // Only the first element of the array is read.
            String type= messages.get(0).getType();
            String target= messages.get(0).getTarget();
            String action= messages.get(0).getAction();
            boolean result= messages.get(0).isResult();
            String demandid=messages.get(0).getContent().getDemandId();
            String userId=messages.get(0).getContent().getUserId();
            int amount=messages.get(0).getContent().getAmount();
            int minute=messages.get(0).getContent().getMinute();
            String explain=messages.get(0).getContent().getExplain();
            // The toast lists the first message's type, action and result together with the
            // content's amount, minute and explain.
            Toast.makeText(getApplicationContext(),"来自服务器-->type:"+type+"  action:"+action+"   result:"+result+"  amount:"+amount+"   minute:"+minute+"  explain:"+explain,Toast.LENGTH_LONG).show();
            Intent intent=new Intent();
            // The order page gets amount, minute, explain and demandId from the content.
            intent.setClass(WaitTradeHallActivity.this, PinSearchOrdersActivity.class);
            intent.putExtra("amount",amount);
            intent.putExtra("minute",minute);
            intent.putExtra("explain",explain);
            intent.putExtra("demandId",demandid);

            startActivity(intent);
            // Cancelling here stops the countdown from opening the no-server page later, and this
            // screen stays open.
            if(timer!=null) {
                timer.cancel();
                timer=null;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen ends the countdown and the hub connection, so neither opens a page later.
        if(timer!=null) {
            timer.cancel();
            timer=null;
        }
        // Closes the hub connection opened in initSingalRequest.
        SingalRequest.getInstance().stopConnect();
    }

    public void gotoNextPage(String data){

    }


    /**
     * data is not read. This method does not finish the screen; its caller in requestFailSingal
     * does.
     */
    public void gotoNextErrorPage(String data){

        Intent intent=new Intent();
        intent.setClass(this, PinSearchFailActivity.class);
        startActivity(intent);
    }

    public void gotoNoServerPage(){
        Intent intent=new Intent();
        intent.setClass(this, PinSearchFailNoServerActivity.class);
        startActivity(intent);
        // Finishing here makes isFinishing true, so uihandler ignores any push that arrives later.
        this.finish();
    }

}
