/*
 * Exercises device login and binding. A bound device logs straight in; an unbound one goes through
 * the binding explanation and form, which checks its fields and reports failures. Each test picks
 * a device identity with device(...) before starting, and the server's answers decide whether that
 * device is bound. A successful binding of XY1003 lets the same device log in on its own later in
 * the same test.
 */
package com.zalbezo.xuanyun.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.activity.login.BindingActivity;
import com.zalbezo.xuanyun.activity.login.BindingProssActivity;
import com.zalbezo.xuanyun.activity.login.LoginActivity;
import com.zalbezo.xuanyun.activity.user.CenterActivity;

import com.zenmelia.teamlibrary.ApplicationEx;

import org.junit.Test;

/** Device login, the binding explanation and the binding form. */
public class DeviceLoginTest extends OtherTestCase {

    @Test
    public void aBoundDeviceLogsInAndGoesOnToTheUserCentre() throws Exception {
        // The test expects MEMBER_DEVICE to be known to the server as bound.
        device(MEMBER_DEVICE);
        LoginActivity login = start(LoginActivity.class, null).get();
        click(login, R.id.tv_login);
        assertEquals(CenterActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("登录成功", toast());
        assertEquals("张师傅", nowUser().getNickname());
        assertTrue(login.isFinishing());
    }

    @Test
    public void openedForAnotherScreenLoginJustReturns() throws Exception {
        device(MEMBER_DEVICE);
        // Extra "1" marks a login opened for another screen: after success it finishes and starts
        // nothing.
        LoginActivity login = start(LoginActivity.class, "1").get();
        click(login, R.id.tv_login);
        waitFor(login::isFinishing);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Starts a fresh form on each call, fills both fields and taps bind; callers read the toast or
     * the returned form's views for the result.
     */
    private BindingProssActivity bind(String nickname, String number) {
        BindingProssActivity form = start(BindingProssActivity.class, null).get();
        ((EditText) form.findViewById(R.id.et_nickname)).setText(nickname);
        ((EditText) form.findViewById(R.id.et_number)).setText(number);
        click(form, R.id.tv_binding);
        return form;
    }

    @Test
    public void anUnboundDeviceBindsItsDongleAndTheLoginScreensClose() throws Exception {
        device("a-new-phone");
        LoginActivity login = start(LoginActivity.class, null).get();
        click(login, R.id.tv_login);
        assertEquals(BindingActivity.class.getName(), next().getComponent().getClassName());
        // The login screen stays open while binding goes on; it closes only after the binding
        // succeeds, as the wait below shows.
        assertFalse(login.isFinishing());
        BindingActivity explanation = start(BindingActivity.class, null).get();
        click(explanation, R.id.tv_binding);
        assertEquals(BindingProssActivity.class.getName(), next().getComponent().getClassName());

        // The nickname is sent with spaces around it and stored without them, so it is trimmed.
        BindingProssActivity form = bind(" 赵师傅 ", "XY1003");
        assertEquals(CenterActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("赵师傅", nowUser().getNickname());
        assertTrue(form.isFinishing());
        waitFor(() -> login.isFinishing() && explanation.isFinishing());
        // the device now logs in by itself
        ((ApplicationEx) app).setNowUser(null);
        click(start(LoginActivity.class, null).get(), R.id.tv_login);
        waitFor(() -> nowUser() != null && "赵师傅".equals(nowUser().getNickname()));
    }

    @Test
    public void theFormChecksItsFieldsAndShowsWhyABindingFailed() throws Exception {
        device("a-new-phone");
        // An empty nickname and a number of only spaces are each rejected with their own toast.
        bind("", "XY1003");
        assertEquals(app.getString(R.string.ui_binding_nickname_input), toast());
        bind("赵师傅", " ");
        assertEquals(app.getString(R.string.ui_binding_dog_num_input), toast());

        // XY9999 is refused: the form swaps its input section for the failure section, with the
        // generic message and no web hint.
        BindingProssActivity form = bind("赵师傅", "XY9999");
        waitFor(() -> shown(form, R.id.ll_binding_fail));
        assertEquals(app.getString(R.string.ui_binding_fail_msg), text(form, R.id.tv_fail_msg));
        assertFalse(shown(form, R.id.tv_fail_msg_web));
        assertFalse(shown(form, R.id.ll_binding));

        // a dongle bound to another phone: the web hint tells how to release it
        BindingProssActivity taken = bind("赵师傅", "XY1001");
        waitFor(() -> shown(taken, R.id.ll_binding_fail));
        assertEquals(app.getString(R.string.ui_binding_fail_phone), text(taken, R.id.tv_fail_msg));
        assertTrue(shown(taken, R.id.tv_fail_msg_web));
        assertEquals("绑定失败", toast());
        // tv_sure goes back from the failure section to the input section, and the failed binding
        // has set no user.
        click(taken, R.id.tv_sure);
        assertTrue(shown(taken, R.id.ll_binding));
        assertNull(nowUser());
    }
}
