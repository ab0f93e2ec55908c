package com.zalbezo.xuanyun.activity.login;

import android.view.View;

import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.widgets.FragmentWebView;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.bill.ProtocolBill;

/**
 * The web sign-in and membership page, for visitors and for details that need a membership: it shows the
 * server's page for the signed-in user.
 */
public class LoginWebActivity extends BaseProtocolActivity implements View.OnClickListener {
    private FragmentWebView webView;

    public LoginWebActivity() {
        super(R.layout.act_login_web);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_login_web_title);
        mTitle.setLeftIcon(R.drawable.ic_arrow_left, this);
        webView = new FragmentWebView(this, null);
    }

    @Override
    public void initViews() {
        webView.loadUrl(ProtocolBill.getInstance().getWebLoginUrl(this));
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_left) {
            finish();
        }
    }
}
