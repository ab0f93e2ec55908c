/*
 * Tests the phone login screen against the test server. signInWith() builds a fresh LoginActivity,
 * types phone and password, and taps the button. A valid account must open MainActivity, finish
 * the login screen, and keep the login answer and the phone but not the password. Empty fields and
 * a wrong password must each show their toast and leave nothing stored.
 */
package com.zalbezo.xuanyun.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends LoginTestCase {
    private LoginActivity login;

    /**
     * Each call builds a new activity, so the second test retries on the same login screen rather
     * than calling this again.
     */
    private void signInWith(String phone, String password) {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginphone, phone);
        type(login, R.id.loginpassword, password);
        login.findViewById(R.id.loginbutton).performClick();
    }

    @Test
    public void anActivatedAccountSignsInKeepsItsLoginAndOpensTheHomeScreen() throws Exception {
        signInWith("YOUR_PHONE", "YOUR_PASSWORD");
        started(MainActivity.class);
        assertTrue(login.isFinishing());
        assertTrue(SpUtils.getString(app, "yunlinloginmessage", null).contains("\"access_token\""));
        assertEquals("YOUR_PHONE", SpUtils.getString(app, "yunlinuserphone", null));
        assertNull(SpUtils.getString(app, "yunlinuserpassword", null)); // the password is not kept
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        signInWith("YOUR_PHONE", "");
        toast("用户名或者密码不能为空");

        type(login, R.id.loginpassword, "not-the-password");
        login.findViewById(R.id.loginbutton).performClick();
        // toast() reset the toasts after the first wait, so this wait can only end on the failure
        // toast itself.
        toast("登陆失败哦!");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(SpUtils.getString(app, "yunlinloginmessage", null));
        assertFalse(login.isFinishing());
    }
}
