/*
 * Exercises the paid screens of the personal centre: integral and food recharge, the service fee
 * and deposit withdrawal. Every recharge and fee payment here ends in the same unpaid reply held
 * in UNPAID, whether it comes back directly or through WXEntryActivity. Each test signs in, builds
 * a screen with Robolectric and checks toasts, the pay button's enabled state, view texts and
 * account data fetched with get. The deposit tests also stop the server to check the replies given
 * without a connection.
 */
package com.zalbezo.xuanyun.Activity.PersonUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends PersonTestCase {
    /**
     * Toast text that every payment path in these tests is expected to end with.
     */
    static final String UNPAID = "支付未完成（计费替身：未付款）";

    /**
     * Opens the recharge screen and waits until it shows a balance of 120, so later steps start
     * from a loaded account.
     */
    private RechageActivity recharge() throws Exception {
        signIn();
        RechageActivity recharge = Robolectric.buildActivity(RechageActivity.class).setup().get();
        waitFor(() -> "120".equals(text(recharge, R.id.currentintegnumber)));
        return recharge;
    }

    @Test
    public void rechargeByAlipayShowsTheUnpaidAnswerAndKeepsTheBalance() throws Exception {
        RechageActivity recharge = recharge();
        // With no amount chosen, the button only raises a prompt toast, which is checked at once
        // with no waiting.
        recharge.RechargeAction(null);
        assertEquals("请选择充值金额", toast());

        recharge.findViewById(R.id.integral800ylayout).performClick();
        // In food mode, foodrechargelayout becomes visible, and RechargeAction there leaves
        // rechargebtn enabled.
        recharge.foodRechargeAction(null);
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.foodrechargelayout).getVisibility());
        recharge.RechargeAction(null);
        assertTrue(recharge.findViewById(R.id.rechargebtn).isEnabled());
        recharge.integralRechargeAction(null);
        recharge.findViewById(R.id.integral30ylayout).performClick();
        ((View) recharge.findViewById(R.id.zhifubaobutton).getParent()).performClick();
        recharge.RechargeAction(null);
        // rechargebtn stays disabled while the payment call is pending and is enabled again once
        // the unpaid reply arrives.
        assertFalse(recharge.findViewById(R.id.rechargebtn).isEnabled());
        waitFor(() -> UNPAID.equals(toast()));
        assertTrue(recharge.findViewById(R.id.rechargebtn).isEnabled());
        // An unpaid reply changes neither the screen nor the account/asset record: integral stays
        // at 120.
        assertEquals("120", text(recharge, R.id.currentintegnumber));
        assertTrue(get("account/asset").contains("\"integral\":120"));
    }

    @Test
    public void rechargeByWeChatAnswersThroughTheEntryActivity() throws Exception {
        RechageActivity recharge = recharge();
        recharge.findViewById(R.id.integral50ylayout).performClick();
        recharge.RechargeAction(null);
        // The started intent is read from the application's shadow and then used to build a
        // WXEntryActivity, which carries the answer back to the recharge screen.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent answer = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());

        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        waitFor(() -> UNPAID.equals(toast()));
        assertTrue(recharge.findViewById(R.id.rechargebtn).isEnabled());
    }

    @Test
    public void rechargeKeepsItsNumbersOnAnErrorAnswer() throws Exception {
        signIn();
        // After errorAnswers, the recharge screen must leave the balance text empty. settle waits
        // for accountobject to be set, sleeps briefly and idles the main looper so that the
        // handler's update has run.
        errorAnswers();
        RechageActivity recharge = Robolectric.buildActivity(RechageActivity.class).setup().get();
        settle(() -> recharge.accountobject != null);
        assertEquals("", text(recharge, R.id.currentintegnumber));
    }

    @Test
    public void weChatAnswerIsShownOnceAfterThePaymentScreenPaused() throws Exception {
        signIn();
        Intent intent = new Intent(app, FeeActivity.class).putExtra("fee", get("account/mobile/activate/fee"));
        // Putting the fee screen through pause() and resume() before paying covers an answer that
        // arrives after the screen was paused once.
        FeeActivity fee = Robolectric.buildActivity(FeeActivity.class, intent).setup().pause().resume().get();
        fee.feeAction(null);
        Robolectric.buildActivity(WXEntryActivity.class, nextStarted()).setup();
        // Idling the main looper delivers the posted answer. A toast count of exactly 1 shows that
        // the reply was not shown twice.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UNPAID, toast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void serviceFeeByAlipayShowsTheUnpaidAnswer() throws Exception {
        signIn();
        Intent intent = new Intent(app, FeeActivity.class).putExtra("fee", get("account/mobile/activate/fee"));
        FeeActivity fee = Robolectric.buildActivity(FeeActivity.class, intent).setup().get();
        // 199 is the fee returned by account/mobile/activate/fee and passed in as the fee extra.
        assertEquals("199", text(fee, R.id.feemoneylabel));

        ((View) fee.findViewById(R.id.zhifubaobutton).getParent()).performClick();
        // Choosing the row sets the pay_choose drawable on the icon, which marks it as the
        // selected method.
        assertEquals(R.drawable.pay_choose, shadowOf(((ImageView) fee.findViewById(R.id.zhifubaobutton)).getDrawable()).getCreatedFromResId());
        fee.feeAction(null);
        waitFor(() -> UNPAID.equals(toast()));
    }

    /**
     * Opens the withdrawal dialog, types the account into the dialog's view, which must be an
     * EditText, and confirms.
     */
    private void withdraw(DepositActivity deposit, String account) {
        deposit.backMoney(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(account);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void depositIsShownAndWithdrawnOnce() throws Exception {
        signIn();
        DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class).setup().get();
        waitFor(() -> "199".equals(text(deposit, R.id.moneylabel)));
        assertEquals("押金可申请退还", text(deposit, R.id.mydepositlabel));

        // The empty account is sent first and no reply to it is checked. The first real account is
        // accepted, a repeat is refused as already pending, and with the server stopped the
        // network timeout string is shown.
        withdraw(deposit, "");
        withdraw(deposit, "me@alipay.example");
        waitFor(() -> "押金退还申请已提交，将退至支付宝账号 me@alipay.example".equals(toast()));
        withdraw(deposit, "me@alipay.example");
        waitFor(() -> "已有押金退还申请在处理中".equals(toast()));
        // Stopping the server makes the next request fail at the network level.
        server.stop();
        withdraw(deposit, "me@alipay.example");
        waitFor(() -> app.getString(R.string.network_timeout_exception).equals(toast()));
    }

    @Test
    public void withdrawalBeforeTheDepositIsKnownIsRefused() throws Exception {
        signIn();
        // The server stops before the screen opens, so the deposit is never loaded and the
        // withdrawal is refused with a prompt.
        server.stop();
        DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class).setup().get();
        withdraw(deposit, "me@alipay.example");
        waitFor(() -> "押金信息尚未获取，请稍后再试".equals(toast()));
    }
}
