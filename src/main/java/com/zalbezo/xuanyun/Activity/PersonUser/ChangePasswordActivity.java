/*
 * Lets the signed-in user change the password. onCreate binds the three password fields and the
 * back button. ChangePasswordAction sends the old, new and confirmed passwords with the stored
 * access token to the account password endpoint, then shows the server's reply text as a toast.
 */
package com.zalbezo.xuanyun.Activity.PersonUser;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends AppCompatActivity {
    ImageButton backup;
    TextView title;

    EditText originpassword;
    EditText newpassword;
    EditText newpasswordagain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        newpasswordagain = findViewById(R.id.newpasswordagain);
        newpassword = findViewById(R.id.newpassword);
        originpassword = findViewById(R.id.originpassword);

        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        title.setText("修改密码");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Takes a View so a layout click attribute can call it; the fields are read as typed, empty
     * strings included.
     */
    public void ChangePasswordAction(View view)
    {
        String oldpass = originpassword.getText().toString();
        String newpass = newpassword.getText().toString();
        String newpassagain = newpasswordagain.getText().toString();

        // The server checks the old password and that the two new ones agree; its answer is shown.
        UserLogin userlogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);
        // With no stored login, the method returns without sending a request or showing any
        // message.
        if (userlogin == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("oldPassword", oldpass);
        params.put("newPassword", newpass);
        params.put("confirmPassword", newpassagain);
        new YunlinRequest().requestChangePwdPatch(getApplicationContext(), params, Tool.requestUrl("account/password"),
                userlogin.getAccess_token(), new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(String backdata, int code) {
                        // The toast is posted through runOnUiThread, so it shows on the main
                        // thread whichever thread delivers the reply.
                        runOnUiThread(() -> Toast.makeText(ChangePasswordActivity.this, backdata, Toast.LENGTH_LONG).show());
                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                    }
                });
    }
}
