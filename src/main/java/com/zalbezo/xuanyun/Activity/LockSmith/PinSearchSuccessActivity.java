/*
 * Shows the result of a successful PIN lookup. initView binds the title bar and the three result
 * views. onCreate then fills those views from the intent extras. The "pinquery" and "pincarobject"
 * extras arrive as JSON strings, which JsonUtil parses into PinQuery and PinCarModel. The "vin"
 * extra is shown as plain text.
 */
package com.zalbezo.xuanyun.Activity.LockSmith;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalbezo.xuanyun.Model.PinQuery;
import com.zalbezo.xuanyun.NetData.PinCarModel;
import com.zalbezo.xuanyun.R;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

public class PinSearchSuccessActivity extends AppCompatActivity {
    ImageButton backup;
    TextView title;
    TextView chexingtextview,chejiahaotextview,pincodetextview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_success);
        // initView has to run before the text views are filled below, because it is what assigns
        // them; calling setText first would hit unassigned fields.
        initView();

        Intent intent=getIntent();
        String pinobject=intent.getStringExtra("pinquery");
        String pincarmodelstring=intent.getStringExtra("pincarobject");
        String vinstring=intent.getStringExtra("vin");
        // Each JSON extra is parsed into its model class before any field is read, so the PIN
        // comes from the PinQuery and the car name from the PinCarModel.
        PinQuery pinquery= JsonUtil.fromJson(pinobject,PinQuery.class);
        PinCarModel pinCarModel=JsonUtil.fromJson(pincarmodelstring,PinCarModel.class);

        pincodetextview.setText(pinquery.getPin());
        chexingtextview.setText(pinCarModel.getName());
        chejiahaotextview.setText(vinstring);
    }
    public void initView(){
        backup=findViewById(R.id.backupbutton);
        title=findViewById(R.id.mytitlename);
        chexingtextview=findViewById(R.id.chexingtextview);
        chejiahaotextview=findViewById(R.id.chejiahaotextview);
        pincodetextview=findViewById(R.id.pincodetextview);
        // The title here is fixed text; the screen that shows a pending query uses the same layout
        // with a different title.
        title.setText("查询成功");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinSearchSuccessActivity.this.finish();
            }
        });
    }
}
