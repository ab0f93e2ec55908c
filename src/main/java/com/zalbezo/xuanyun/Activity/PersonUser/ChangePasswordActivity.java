package com.zalbezo.xuanyun.Activity.PersonUser;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalbezo.xuanyun.R;

/**
 * Screen with the current password field and two fields for the new password.
 */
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

        newpasswordagain = (EditText)findViewById(R.id.newpasswordagain);
        newpassword = (EditText)findViewById(R.id.newpassword);
        originpassword = (EditText)findViewById(R.id.originpassword);

        backup = (ImageButton) findViewById(R.id.backupbutton);
        title = (TextView) findViewById(R.id.mytitlename);
        title.setText("修改密码");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Public with a single View parameter, the signature an android:onClick layout attribute
     * requires.
     */
    public void ChangePasswordAction(View view)
    {
        String oldpass = originpassword.getText().toString();
        String newpass = newpassword.getText().toString();
        String newpassagain = newpasswordagain.getText().toString();
    }
}
