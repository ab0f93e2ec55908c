/*
 * Collects a VIN from the user, checks that it has at least 17 characters, and opens
 * VinAnalysisActivity with it. onCreate only inflates the layout and calls initView, which finds
 * the views, styles the input box and wires the back button. SearchAction does the validation and
 * the navigation.
 */
package com.zalbezo.xuanyun.Activity.AutoRepair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.greycellofp.tastytoast.TastyToast;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Tools.UITools;

public class CircuitsVinAcitivity extends AppCompatActivity {

    ImageButton backup;

    TextView title;

    ImageView homebtn;

    EditText vincode;

    LinearLayout vincodeBgview;

    int position;

    TextView vintextview;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // 2.重写消息处理函数
        public void handleMessage(Message msg) {
            // The message's obj, as text, becomes the fault code for FaultCodeActivity; obj must
            // not be null because toString is called on it.
            super.handleMessage(msg);
            Intent intent = new Intent();
            intent.putExtra("faultcode", msg.obj.toString());
            intent.setClass(CircuitsVinAcitivity.this, FaultCodeActivity.class);
            startActivity(intent);
        }
    };

    // 创建一个 Handler
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {
        // 2.重写消息处理函数s
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circuits_vin_code);
        initView();
    }


    public void SearchAction(View view) {
        // Empty input shows the hint toast, fewer than 17 characters shows the length alert, and
        // 17 or more opens VinAnalysisActivity. There is no upper limit, so an 18-character entry
        // is passed on exactly as typed.
        if (vincode.getText().length() == 0) {
            TastyToast.makeText(this, "" + getResources().getString(R.string.autorepair_vinsearch_hint), TastyToast.STYLE_ALERT).show();
        } else {
            if (vincode.getText().length() < 17) {
                TastyToast.makeText(this, "" + getResources().getString(R.string.autorepair_vinsearch_alert_17), TastyToast.STYLE_ALERT).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("vincode", vincode.getText().toString());
                intent.setClass(this, VinAnalysisActivity.class);
                startActivity(intent);
            }
        }
    }

    public void initView() {
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        homebtn = findViewById(R.id.homebtn);
        // The home button is hidden on this screen, so only the back button is wired.
        homebtn.setVisibility(View.GONE);
        vincode = findViewById(R.id.vincode);
        vincodeBgview = findViewById(R.id.vincode_bg);
        UITools.setConsBorder(vincodeBgview, UITools.dip2px(this, 20.0F), Color.WHITE, 2, Color.parseColor("#999999"));
        vintextview = findViewById(R.id.vintextview);

        title.setText("VIN解析");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
