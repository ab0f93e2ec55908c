/*
 * Shows a PIN order while its PIN is still being fetched, reusing the search-result layout.
 * onCreate fills the car name and VIN from the intent straight away. It then calls requestData,
 * which asks the server for the order and writes the PIN once a reply carries one. The access
 * token comes from the login JSON saved in SpUtils under "yunlinloginmessage". The order id comes
 * from the "pinquery" extra parsed in onCreate. A timeout goes through a Handler that shows a
 * toast.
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

import com.zalbezo.xuanyun.Model.PinQuery;
import com.zalbezo.xuanyun.NetData.PinCarModel;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

public class PinSearchingActivity extends AppCompatActivity {
    ImageButton backup;
    TextView title;
    TextView chexingtextview,chejiahaotextview,pincodetextview;
    /**
     * Set in onCreate before requestData runs, because requestData builds its request path from
     * this object's order id.
     */
    PinQuery pinqueryobject;
    PinCarModel pincarmodel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_success);
        // initView runs first so that the text views exist before onCreate writes into them.
        initView();
        Intent intent=getIntent();
        String pinobject=intent.getStringExtra("pinquery");
        String pincarmodelstring=intent.getStringExtra("pincarobject");
        pinqueryobject= JsonUtil.fromJson(pinobject,PinQuery.class);
         pincarmodel=JsonUtil.fromJson(pincarmodelstring,PinCarModel.class);
        chexingtextview.setText(pincarmodel.getName());
        chejiahaotextview.setText(intent.getStringExtra("vin"));

        // requestData comes last because it reads pinqueryobject, which is assigned just above.
        requestData();
    }
    public void requestData(){
        // The saved login is a JSON string; parsing it into UserLogin yields the access token sent
        // with the request.
        UserLogin userLogin= JsonUtil.fromJson(SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null),UserLogin.class);
        String access_token=userLogin.getAccess_token();
        // The order id is appended to the path, so order id 42 gives "pin/query/order/42", which
        // Tool.requestUrl expands into the full request URL.
        String suffix="pin/query/order/"+pinqueryobject.getOrderId();
        new YunlinRequest().requestGet(PinSearchingActivity.this, null, Tool.requestUrl(suffix), access_token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String result, int resultcode) {
                Log.i("jackjiao","backmessage:"+result);
                // the PIN shows once the order holds one
                final PinQuery order=JsonUtil.fromJson(result,PinQuery.class);
                // If the reply does not parse, or the order has no PIN yet, the PIN view keeps
                // whatever it showed before; the result code is not checked here.
                if(order!=null&&order.getPin()!=null){
                    // Views may only be changed on the UI thread, so the text update is posted
                    // with runOnUiThread whatever thread delivers the reply.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pincodetextview.setText(order.getPin());
                        }
                    });
                }
            }
            @Override
            public void ConnectTimeoutCallBack(Exception mExceptionCause) {
                // The message carries nothing; sending it through the Handler only moves the toast
                // onto the thread that created the Handler.
                Message msg=new Message();
                Exceptionhandler.sendMessage(msg);

            }
        });

    }

    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(getApplicationContext(), R.string.network_timeout_exception, Toast.LENGTH_LONG).show();
        }
    };
    public void initView(){
        backup=findViewById(R.id.backupbutton);
        title=findViewById(R.id.mytitlename);
        chexingtextview=findViewById(R.id.chexingtextview);
        chejiahaotextview=findViewById(R.id.chejiahaotextview);
        pincodetextview=findViewById(R.id.pincodetextview);
        title.setText("查询中");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinSearchingActivity.this.finish();
            }
        });
    }
}
