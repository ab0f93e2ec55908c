/*
 * Shows the result of a successful PIN query: the PIN, the car model and the VIN. The query result
 * arrives as JSON in the "pinquery" extra. The model name and VIN the user entered arrive as
 * "carName" and "carVIN" and fill in whatever the result leaves null.
 */
package com.zalbezo.xuanyun.Activity.LockSmith;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalbezo.xuanyun.Model.PinQueryOrder;
import com.zalbezo.xuanyun.R;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

public class PinSearchSuccessAct extends AppCompatActivity {
    ImageButton backup;
    TextView title,chejiahaotextview,chexingtextview,pincodetextview;
    ImageView homebtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_success);
        // initView must run before the result is parsed, because it finds the text views that the
        // result fills.
        initView();
        Intent intent = getIntent();
        String pinsearchobject = intent.getStringExtra("pinquery");
        String carNameinput = intent.getStringExtra("carName");
        String carVIN = intent.getStringExtra("carVIN");
        // the query result holds the PIN code, so it is kept out of the log
        Log.i("appdebug","PinSearchSuccessAct--->onCreate"
                + "-->carName:" + carNameinput
                + "--->carVIN:" + carVIN);

        PinQueryOrder pinQueryOrder = JsonUtil.fromJson(pinsearchobject, PinQueryOrder.class);

        // The PIN always comes from the result; only the model and the VIN have fallbacks.
        pincodetextview.setText(pinQueryOrder.getPin());
        // Prefers the model name from the server and shows the user's own input when the result
        // has none; the VIN below follows the same rule.
        if (pinQueryOrder.getCarModelName()!=null){
            chexingtextview.setText(pinQueryOrder.getCarModelName());
        }else {
            chexingtextview.setText(carNameinput);
        }

        if (pinQueryOrder.getVin()!=null){
            chejiahaotextview.setText(pinQueryOrder.getVin());
        }else {
            chejiahaotextview.setText(carVIN);
        }




    }


    public void initView(){

        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        chexingtextview = findViewById(R.id.chexingtextview);
        chejiahaotextview = findViewById(R.id.chejiahaotextview);
        pincodetextview = findViewById(R.id.pincodetextview);
        title.setText("查询成功");

        homebtn = findViewById(R.id.homebtn);
        // Hides the home button of the header layout on this screen.
        homebtn.setVisibility(View.GONE);

        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
