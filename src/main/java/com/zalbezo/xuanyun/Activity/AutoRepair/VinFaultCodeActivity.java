/*
 * Reads a fault code from one text field and passes it to FaultCodeActivity. SearchAction is the
 * screen's only action and does no lookup itself.
 */
package com.zalbezo.xuanyun.Activity.AutoRepair;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.greycellofp.tastytoast.TastyToast;
import com.zalbezo.xuanyun.R;

/**
 * Fault-code entry (the AutoRepair tab's "fault code" tile): the typed code opens FaultCodeActivity
 * ("faultcode"), which shows the server's description of it. An empty field shows the hint instead.
 */
public class VinFaultCodeActivity extends AppCompatActivity {

    EditText faultcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vin_fault_code);
        ((TextView) findViewById(R.id.mytitlename)).setText(R.string.autorepair_faultcode_title);
        findViewById(R.id.backupbutton).setOnClickListener(v -> finish());
        findViewById(R.id.homebtn).setVisibility(View.GONE);
        faultcode = findViewById(R.id.faultcode);
    }

    public void SearchAction(View view) {
        // The input is trimmed first, so a field of only spaces counts as empty, and " P0300 " is
        // sent as "P0300".
        String code = faultcode.getText().toString().trim();
        if (code.length() == 0) {
            // Nothing opens in this case; the hint text tells the user what to enter.
            TastyToast.makeText(this, getString(R.string.autorepair_faultcode_hint), TastyToast.STYLE_ALERT).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("faultcode", code);
            intent.setClass(this, FaultCodeActivity.class);
            startActivity(intent);
        }
    }
}
