/*
 * Shows the help-result screen whose back button returns to the main screen through MainAct
 * instead of simply finishing.
 */
package com.zalbezo.xuanyun.Activity.TradeHall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalbezo.xuanyun.Main.MainAct;
import com.zalbezo.xuanyun.R;

/**
 * Only the layout, the title and the back-button handler are set here.
 */
public class TradeHallErrorActivity extends AppCompatActivity {

    ImageView backup;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tradehallerror);
        initView();
    }


    public void initView(){
        backup=findViewById(R.id.backupbutton);
        title=findViewById(R.id.mytitlename);
        title.setText("帮助结果");

        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainAct in the
                // task, so the help flow screens do not stay behind it.
                Intent intent = new Intent(TradeHallErrorActivity.this, MainAct.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                TradeHallErrorActivity.this.startActivity(intent);
            }
        });

    }
}
