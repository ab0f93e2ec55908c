/*
 * Shows one query record. Its fields arrive as the string extras title, vin, created, statusName
 * and groupName that SearchHistoryActivity sets, with created already formatted there. onCreate
 * binds the text views and then calls initViews to copy the extras into them.
 */
package com.zalbezo.xuanyun.Activity.PersonUser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalbezo.xuanyun.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SearchHistoryItemActivity extends AppCompatActivity {
    int position;

    ImageButton backup;
    TextView title;
    TextView tv_title;
    TextView tv_vin;
    TextView tv_created;
    TextView tv_statusName;
    TextView tv_groupName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history_item);
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        tv_title = findViewById(R.id.title);
        tv_vin = findViewById(R.id.vin);
        tv_created = findViewById(R.id.created);
        tv_statusName = findViewById(R.id.statusname);
        tv_groupName = findViewById(R.id.groupname);

        title.setText("查询记录");

        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run after the findViewById calls above, because initViews writes into those fields.
        initViews();
    }

    private void initViews(){

        // A missing extra comes back as null; TextView.setText shows null as empty text.
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String vin = intent.getStringExtra("vin");
        String created = intent.getStringExtra("created");
        String statusName = intent.getStringExtra("statusName");
        String groupName = intent.getStringExtra("groupName");

        tv_title.setText(title);
        tv_vin.setText(vin);
        tv_created.setText(created);
        tv_groupName.setText(groupName);
        tv_statusName.setText(statusName);
    }

    /**
     * 13位时间戳转换成Date,根据format进行重装格式
     */
    public static String timeStamp2Date(String time, String format) {
        // Null, empty or "null" input gives an empty string.
        if (time == null || time.isEmpty() || time.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        // Treats the text as epoch milliseconds in the default time zone; text that is not a
        // number makes Long.valueOf throw NumberFormatException.
        return formatter.format(new Date(Long.valueOf(time)));
    }
}
