/*
 * Shows the screen for a failed search, with a back button that closes it.
 */
package com.zalbezo.xuanyun.Activity.LockSmith;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalbezo.xuanyun.R;

public class PinSearchFailActivity extends AppCompatActivity {
    ImageButton backup;
    TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_fail);
        // initView looks up views in the layout, so it needs setContentView to have run first.
        initView();

    }


    /**
     * Sets the header title and makes the back button finish, returning to the screen that started
     * this one.
     */
    public void initView(){

        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        title.setText("查询失败");

        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
