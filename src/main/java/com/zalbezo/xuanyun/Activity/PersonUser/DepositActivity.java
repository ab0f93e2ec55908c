/*
 * Shows the deposit tied to the account and lets the user withdraw it. onCreate binds the views
 * and calls requestMoney; handler parses the reply on the main thread into feeobject and fills the
 * amount and message labels. backMoney asks for an account in an input dialog and passes non-empty
 * text to gotoDeposit. gotoDeposit posts the account, the kept amount and the DEPOSIT currency to
 * the take-out endpoint. Replies and timeouts from that call reach moneyhandler, which shows the
 * text as a toast.
 */
package com.zalbezo.xuanyun.Activity.PersonUser;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.listener.InputDialogOkButtonClickListener;
import com.kongzue.dialog.v2.InputDialog;
import com.zalbezo.xuanyun.Model.FeeObject;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class DepositActivity extends AppCompatActivity {
    ImageButton backup;
    TextView title;
    TextView moneylabel;
    TextView mydepositlabel;
    /**
     * Assigned only in handler from the fee reply; gotoDeposit reads its amount.
     */
    FeeObject feeobject;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String obj  = (String)msg.obj;

            // Kept for gotoDeposit, which sends this amount; a withdrawal before this handler has
            // run, or after an answer that does not parse, finds feeobject null.
            feeobject = JsonUtil.fromJson(obj, FeeObject.class);
            if (feeobject == null) {
                return;
            }

            moneylabel.setText(feeobject.getAmount());
            mydepositlabel.setText(feeobject.getMessage());
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler moneyhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String obj  = (String)msg.obj;
            Toast.makeText(getApplicationContext(),obj,Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);

        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        moneylabel =  findViewById(R.id.moneylabel);
        mydepositlabel =  findViewById(R.id.mydepositlabel);

        title.setText("我的押金");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        requestMoney();
    }

    /**
     * Parses a fee reply and updates only the amount label; it does not set feeobject, so
     * gotoDeposit still uses the value from handler.
     */
    public void feeBack(String payfeemessage){
        FeeObject feeObject = JsonUtil.fromJson(payfeemessage, FeeObject.class);

        moneylabel.setText(feeObject.getAmount());
    }

    public void requestMoney() {
        // Requires a stored login, because the token is read from it directly.
        UserLogin loginmessage = JsonUtil.fromJson(SpUtils.getString(this, "yunlinloginmessage", null), UserLogin.class);
        final String token = loginmessage.getAccess_token();

        String url = Tool.requestUrl("account/mobile/activate/fee");
        YunlinRequest request = new YunlinRequest();


        // The raw reply goes to handler, so parsing and label updates happen on the main thread.
        request.requestGet(this, null, url, token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String responseString, int requestCode) {
                Message message = new Message();
                message.obj = responseString;
                handler.sendMessage(message);
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message message = new Message();
                Exceptionhandler.sendMessage(message);
            }
        });

    }

    public void gotoDeposit(String account)
    {
        // Without the fee answer there is no amount to withdraw.
        if (feeobject == null) {
            Toast.makeText(getApplicationContext(), "押金信息尚未获取，请稍后再试", Toast.LENGTH_LONG).show();
            return;
        }
        UserLogin loginmessage = JsonUtil.fromJson(SpUtils.getString(this, "yunlinloginmessage", null), UserLogin.class);
        // Same stored-login requirement as requestMoney.
        final String token = loginmessage.getAccess_token();

        String url = Tool.requestUrl("account/takeOut");

        Map<String, String> option = new HashMap<String, String>();
        option.put("account", account);
        // The amount comes from the fee reply, not from the user, who supplies only the account.
        option.put("amount", feeobject.getAmount());
        option.put("currency","DEPOSIT");

        YunlinRequest request = new YunlinRequest();
        request.requestPost(this,option,url,token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String responseString, int requestCode) {
                Message message = new Message();
                message.obj = responseString;
                moneyhandler.sendMessage(message);
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                // The failure is shown rather than dropped.
                Message message = new Message();
                message.obj = getString(R.string.network_timeout_exception);
                moneyhandler.sendMessage(message);
            }
        });
    }

    public void backMoney(View view)
    {
        // The prompt asks for a payment account, and the entered text is the account that
        // gotoDeposit sends.
        InputDialog.show(DepositActivity.this,"请输入支付宝账号", null, new InputDialogOkButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, String inputText) {
                // Empty input is ignored; text of only spaces still has a length above zero and is
                // sent.
                if(inputText.length()> 0)
                {
                    gotoDeposit(inputText);
                }
            }
        });
    }
}
