/*
 * Runs the sign-up screen, opened from the login screen. A new number requests an SMS code, which
 * disables the code button and starts its countdown, and then registers with that code. Signing in
 * afterwards leads to the fee screen, whose "fee" extra carries an amount of 199. Invalid input is
 * reported one field at a time in a fixed order, and a number that already has an account is
 * refused with two toasts. The helpers type, toast, started and smsCode come from LoginTestCase.
 */
package com.zalbezo.xuanyun.Main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.zalbezo.xuanyun.Activity.PersonUser.FeeActivity;
import com.zalbezo.xuanyun.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterActivityTest extends LoginTestCase {
    /**
     * Used as the number that has no account yet when each test starts.
     */
    private static final String PHONE = "13900001111";

    /** Opens sign-up from the login screen, as the program does. */
    private RegisterActivity open() throws Exception {
        // The sign-up screen is built from the intent the login screen started, so it receives
        // whatever that intent carries.
        Robolectric.buildActivity(LoginActivity.class).setup().get().registerAction(null);
        return Robolectric.buildActivity(RegisterActivity.class, started(RegisterActivity.class)).setup().get();
    }

    @Test
    public void aNewNumberSignsUpWithItsSmsCodeAndMustThenPayTheActivationFee() throws Exception {
        RegisterActivity register = open();
        type(register, R.id.registerphone, PHONE);
        Button codeButton = register.findViewById(R.id.phonebutton);
        codeButton.performClick();
        // Right after the click the button is disabled; waiting for the label to read 59 shows
        // that the countdown has begun ticking.
        assertFalse(codeButton.isEnabled());
        waitFor(() -> "59".equals(codeButton.getText().toString()));
        type(register, R.id.registerphonepic, smsCode(PHONE));
        type(register, R.id.registerpassword, "secret1");
        register.registerAction(null);
        toast("注册成功");

        // Leaving the sign-up screen for login; the login screen is then built from the intent
        // this produced.
        register.loginAction(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        type(login, R.id.loginphone, PHONE);
        type(login, R.id.loginpassword, "secret1");
        login.loginAction(null);
        assertTrue(started(FeeActivity.class).getStringExtra("fee").contains("\"amount\":\"199\""));
    }

    @Test
    public void theFieldsAreCheckedInOrderAndAWrongCodeIsRefused() throws Exception {
        RegisterActivity register = open();
        // With an empty number, asking for a code only shows the toast and leaves the button
        // enabled.
        register.phoneImageAction(null);
        toast("手机号码不能为空");
        assertTrue(register.findViewById(R.id.phonebutton).isEnabled());
        register.registerAction(null);
        toast("手机号码不能为空");
        type(register, R.id.registerphone, PHONE);
        register.registerAction(null);
        toast("手机验证码不能为空");
        // No code was requested in this test, so once every field is filled in, "123456" is
        // refused by the server check.
        type(register, R.id.registerphonepic, "123456");
        register.registerAction(null);
        toast("密码不能为空");
        type(register, R.id.registerpassword, "secret1");
        register.registerAction(null);
        toast("验证码错误");
    }

    @Test
    public void aRegisteredNumberIsToldToSignIn() throws Exception {
        RegisterActivity register = open();
        // This number already has an account on the server, so registration must fail even though
        // the code is valid.
        type(register, R.id.registerphone, "YOUR_PHONE");
        register.phoneImageAction(null);
        type(register, R.id.registerphonepic, smsCode("YOUR_PHONE"));
        type(register, R.id.registerpassword, "secret1");
        register.registerAction(null);
        toast("注册失败");
        toast("账号已经存在，请直接登陆");
    }
}
