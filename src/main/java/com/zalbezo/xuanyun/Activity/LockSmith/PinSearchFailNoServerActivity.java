/*
 * Shows a result screen for the no-server case, whose back button simply closes it.
 */
package com.zalbezo.xuanyun.Activity.LockSmith;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalbezo.xuanyun.R;

public class PinSearchFailNoServerActivity extends AppCompatActivity {
    ImageButton backup;
    TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_fail_noserver);
        // Must run after setContentView, because the header views come from that layout.
        initView();

    }


    /**
     * Titles the header and lets the back button finish the activity.
     */
    public void initView(){

        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        title.setText("结果");

        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
