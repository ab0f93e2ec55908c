/*
 * Final record screen, opened by RecordSecondActivity after a successful upload; it shows the
 * third-step layout under the "我的备案" title.
 */
package com.zalbezo.xuanyun.Activity.PersonUser;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalbezo.xuanyun.R;

public class RecordThridActivity extends AppCompatActivity {
    ImageButton backup;
    TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_third);
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        title.setText("我的备案");
        // The back button only finishes this screen, which returns to whatever activity is below
        // it on the stack.
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
