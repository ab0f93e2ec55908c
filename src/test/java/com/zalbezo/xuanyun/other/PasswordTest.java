package com.zalbezo.xuanyun.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.activity.password.PwdJsActivity;
import com.zalbezo.xuanyun.activity.password.PwdSeachActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Password calculation and password search: what the server offers, the result, the charge, the refusals. */
public class PasswordTest extends OtherTestCase {

    @Test
    public void theCalculationTakesAKindAndACodeAndChargesTheAccount() throws Exception {
        signInDevice(MEMBER_DEVICE);
        PwdJsActivity js = start(PwdJsActivity.class, null).get();
        ListView kinds = js.findViewById(R.id.lv_jsq);
        waitFor(() -> kinds.getAdapter().getCount() == 2);
        click(js, R.id.tv_calc);
        assertEquals(app.getString(R.string.ui_pwd_js_select), toast());
        kinds.performItemClick(kinds.getAdapter().getView(1, null, kinds), 1, 1);
        assertEquals("日产 BCM PIN（5 位码）", text(js, R.id.tv_jsq_name));
        click(js, R.id.tv_calc);
        assertEquals(app.getString(R.string.ui_pwd_input), toast());
        ((EditText) js.findViewById(R.id.et_input)).setText("12ab");
        click(js, R.id.tv_calc);
        waitFor(() -> "请输入5位编码（0-9、A-F）".equals(toast()));
        ((EditText) js.findViewById(R.id.et_input)).setText("12abf");
        click(js, R.id.tv_calc);
        waitFor(() -> "计算成功，扣除 3.00 元".equals(toast()));
        String pin = text(js, R.id.tv_result);
        assertTrue(pin, pin.matches("\\d{4}"));
        // the same code gives the same password, and each calculation is charged
        click(js, R.id.tv_calc);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(pin, text(js, R.id.tv_result));
        PwdSeachActivity search = start(PwdSeachActivity.class, null).get();
        waitFor(() -> text(search, R.id.tv_explain).endsWith("当前余额 194.00 元。"));
    }

    @Test
    public void theSearchFindsThePasswordOfANumberUntilTheBalanceRunsOut() throws Exception {
        signInDevice(MEMBER_DEVICE);
        PwdSeachActivity search = start(PwdSeachActivity.class, null).get();
        waitFor(() -> text(search, R.id.tv_explain).contains("每次扣除 10.00 元"));
        click(search, R.id.tv_search);
        assertEquals(app.getString(R.string.ui_pwd_input), toast());
        ((EditText) search.findViewById(R.id.et_code)).setText("k1234");
        click(search, R.id.tv_search);
        waitFor(() -> "5821".equals(text(search, R.id.tv_result)));
        ((EditText) search.findViewById(R.id.et_code)).setText("K0000");
        click(search, R.id.tv_search);
        waitFor(() -> "未查到该编号的密码".equals(toast()));
        assertEquals("", text(search, R.id.tv_result));
        ((EditText) search.findViewById(R.id.et_code)).setText("K5678");
        for (int left = 190; left >= 0; left -= 10) {
            click(search, R.id.tv_search);
            String expected = left > 0 ? "查询成功，扣除 10.00 元" : "余额不足，请先充值";
            waitFor(() -> expected.equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());
            ShadowToast.reset();
        }
    }

    @Test
    public void visitorsAndMembersWithoutAnApprovedFilingAreRefused() throws Exception {
        signInDevice(VISITOR_DEVICE);
        start(PwdJsActivity.class, null);
        waitFor(() -> "开通会员后才能使用".equals(toast()));
        signInDevice("860000000000009"); // membership and filing both expired
        start(PwdSeachActivity.class, null);
        waitFor(() -> "开通会员后才能使用".equals(toast()));
    }
}
