package com.zalbezo.xuanyun.Activity.LockSmith;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.zalbezo.xuanyun.NetData.PinMenu;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;

import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

/**
 * What the two PIN forms share (layout activity_pin_fields): the brand of extra "autocars" (JSON of
 * its PinMenu), the title bar, the list of input fields and the one button that sends them.
 */
abstract class PinFieldsActivity extends AppCompatActivity {
    protected PinMenu pinMenu;
    protected ListView fieldList;
    /** The input of the field whose name contains "VIN", as read by the last readInputs. */
    protected String carVIN;

    /** Sets up the form but its texts; the button (text buttonRes) calls submit(). */
    protected void onCreate(Bundle savedInstanceState, int buttonRes) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_fields);
        pinMenu = JsonUtil.fromJson(getIntent().getStringExtra("autocars"), PinMenu.class);
        findViewById(R.id.homebtn).setVisibility(View.GONE);
        findViewById(R.id.backupbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fieldList = findViewById(R.id.pinfieldlist);
        Button button = findViewById(R.id.pinsubmitbutton);
        button.setText(buttonRes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    protected abstract void submit();

    protected String token() {
        UserLogin userLogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);
        return userLogin == null ? null : userLogin.getAccess_token();
    }

    /**
     * Puts each field's trimmed input under its name; reports the first empty field and answers
     * false.
     */
    protected boolean readInputs(int count, IntFunction<String> nameOf, List<EditText> edits, Map<String, String> inputs) {
        carVIN = null;
        for (int i = 0; i < count; i++) {
            String name = nameOf.apply(i);
            String value = edits.get(i).getText().toString().trim();
            if (value.isEmpty()) {
                toast(getString(R.string.pin_field_empty, name));
                return false;
            }
            inputs.put(name, value);
            if (name.contains("VIN")) {
                carVIN = value;
            }
        }
        return true;
    }

    protected void networkFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast(getString(R.string.network_timeout_exception));
            }
        });
    }

    protected void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}
