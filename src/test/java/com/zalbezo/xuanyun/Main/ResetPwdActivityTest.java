/*
 * Runs the password reset screen, opened from the login screen. A valid SMS code together with a
 * new password sends the user back to login with FLAG_ACTIVITY_CLEAR_TOP. After that, the old
 * password fails and the new one reaches MainActivity. The fields are checked in order: number,
 * code, password length, confirmation, then the code itself. A wrong code starts no activity.
 */
package com.zalbezo.xuanyun.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalbezo.xuanyun.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ResetPwdActivityTest extends LoginTestCase {

    /** Opens the reset screen from the login screen, as the program does. */
    private ResetPwdActivity open() throws Exception {
        // Same pattern as sign-up: the reset screen is built from the intent that the login
        // screen's reset action started.
        Robolectric.buildActivity(LoginActivity.class).setup().get().resetPwdAction(null);
        return Robolectric.buildActivity(ResetPwdActivity.class, started(ResetPwdActivity.class)).setup().get();
    }

    /**
     * Builds a new login screen from the same launch intent on each call, so both attempts start
     * alike; only the password differs between them.
     */
    private LoginActivity signInWith(Intent intent, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.loginphone, "YOUR_PHONE");
        type(login, R.id.loginpassword, password);
        login.loginAction(null);
        return login;
    }

    @Test
    public void theNewPasswordSignsInAndTheOldOneNoLongerDoes() throws Exception {
        ResetPwdActivity reset = open();
        type(reset, R.id.registeredphone, "YOUR_PHONE");
        reset.phoneImageAction(null);
        assertFalse(reset.findViewById(R.id.phonebutton).isEnabled());
        type(reset, R.id.registeredphonepic, smsCode("YOUR_PHONE"));
        type(reset, R.id.newpassword, "newsecret");
        type(reset, R.id.newpwdconfirm, "newsecret");
        reset.resetPwdAction(null);
        toast("密码重置成功");
        Intent login = started(LoginActivity.class);
        // Masking keeps only the CLEAR_TOP bit, so any other flags on the intent do not affect
        // this check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The old password must now be refused.
        signInWith(login, "YOUR_PASSWORD");
        toast("登陆失败哦!");
        signInWith(login, "newsecret");
        started(MainActivity.class);
    }

    @Test
    public void theFieldsAreCheckedInOrderAndAWrongCodeKeepsTheScreen() throws Exception {
        ResetPwdActivity reset = open();
        reset.phoneImageAction(null);
        toast("手机号码不能为空");
        reset.resetPwdAction(null);
        toast("手机号码不能为空");
        type(reset, R.id.registeredphone, "YOUR_PHONE");
        reset.resetPwdAction(null);
        toast("手机验证码不能为空");
        type(reset, R.id.registeredphonepic, "123456");
        // Five characters fail the minimum length of 6; "123456" below passes that check.
        type(reset, R.id.newpassword, "12345");
        reset.resetPwdAction(null);
        toast("密码长度不能少于6位");
        type(reset, R.id.newpassword, "123456");
        reset.resetPwdAction(null);
        // The confirmation field is still empty here, so the next check in order fires.
        toast("请再次输入新密码");
        type(reset, R.id.newpwdconfirm, "123456");
        reset.resetPwdAction(null);
        toast("验证码错误");
        // A wrong code leaves the screen in place: no activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
