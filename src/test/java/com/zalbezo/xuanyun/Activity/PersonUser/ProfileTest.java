/*
 * Tests the about page, the profile with an avatar change, the promotion page and the password
 * change. Screens are built with Robolectric for a signed-in account, and view texts are compared
 * with the account JSON fetched with get. The avatar test goes through the bottom sheet, the album
 * intent and a file made by picture. It then follows the Glide request on the head image until a
 * new load completes. The password test ends by signing in again with the new password.
 */
package com.zalbezo.xuanyun.Activity.PersonUser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.gson.JsonParser;
import com.zalbezo.xuanyun.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ProfileTest extends PersonTestCase {

    /**
     * Reads the avatar path from the server's account record. It is used to tell when the screen
     * holds the uploaded avatar.
     */
    private String avatar() throws Exception {
        return JsonParser.parseString(get("account")).getAsJsonObject().getAsJsonObject("userInfo").get("avatar").getAsString();
    }

    /**
     * Searches a view tree depth-first for the first Button whose text equals text exactly, and
     * returns null when none matches.
     */
    private static Button button(View root, String text) {
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
            return (Button) root;
        }
        // Because the instanceof check sits in the loop condition, a view that is not a ViewGroup
        // ends the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            Button found = button(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePolicies() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version name appears in jiamigouxuliehao. Both policy links open as ACTION_VIEW
        // intents with fixed addresses.
        assertEquals("1.0", text(about, R.id.jiamigouxuliehao));
        about.findViewById(R.id.tv_privacy).performClick();
        Intent privacy = nextStarted();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://www.vendor.example/privacy/", privacy.getDataString());
        about.findViewById(R.id.tv_softlicence).performClick();
        assertEquals("https://www.vendor.example/user_agreement/", nextStarted().getDataString());
    }

    @Test
    public void profileShowsTheAccountAndTakesANewAvatar() throws Exception {
        signIn();
        UserMessageActivity profile = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        waitFor(() -> "锁匠张".equals(text(profile, R.id.lianxiren)));
        assertEquals("YOUR_PHONE", text(profile, R.id.lianxidianhua));
        assertEquals("备案成功", text(profile, R.id.huiyuanzhuangtai));
        assertEquals("UK-20200101-0001", text(profile, R.id.jiamigouxuliehao));
        // The expected registration time is formatted with the same pattern and the default time
        // zone, so the check does not depend on the zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1577836800000L)), text(profile, R.id.zhuceriqi));

        String before = avatar();
        profile.findViewById(R.id.headimage).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's buttons are found by their text rather than by id.
        button(sheet.getWindow().getDecorView(), "相册").performClick();
        Intent album = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // Returning the picked file as a successful result hands it to the profile screen, which
        // then sends it and reloads the account.
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("me"))));
        // A fresh target over the head view reads the Glide request currently attached to it.
        // preview keeps that request so a later load can be told apart.
        DrawableImageViewTarget head = new DrawableImageViewTarget(profile.findViewById(R.id.headimage));
        Request preview = head.getRequest();
        // Waits for the reloaded accountobject to hold an avatar that differs from before, then
        // requires it to match the server's value.
        waitFor(() -> profile.accountobject != null && !before.equals(profile.accountobject.getUserInfo().getAvatar()));
        assertEquals(avatar(), profile.accountobject.getUserInfo().getAvatar());
        // the screen reloads the account, and the new avatar loads from the server
        waitFor(() -> head.getRequest() != preview && head.getRequest().isComplete());
    }

    @Test
    public void profileKeepsItsFieldsOnAnErrorAnswer() throws Exception {
        signIn();
        errorAnswers();
        UserMessageActivity profile = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        // settle returns once accountobject is set, yet after errorAnswers the contact field must
        // still be empty.
        settle(() -> profile.accountobject != null);
        assertEquals("", text(profile, R.id.lianxiren));
    }

    @Test
    public void promotionShowsNameCountersAndQrCode() throws Exception {
        signIn();
        PersonUserPromition promotion = Robolectric.buildActivity(PersonUserPromition.class).setup().get();
        // The name and the referral count are awaited together. Then the three reward counters are
        // read, and pending 20 plus received 40 gives the total of 60.
        waitFor(() -> "张师傅".equals(text(promotion, R.id.username)) && "3".equals(text(promotion, R.id.yituiguangshu)));
        assertEquals("20", text(promotion, R.id.dailingfuli));
        assertEquals("60", text(promotion, R.id.zongjifuli));
        assertEquals("40", text(promotion, R.id.yilingfuli));
        // The QR code image gets its own wait because it is drawn separately from the text fields.
        waitFor(() -> ((ImageView) promotion.findViewById(R.id.img_qrcode)).getDrawable() != null);
    }

    /**
     * Overwrites all three password fields and submits, so each call sends one complete attempt.
     */
    private void change(ChangePasswordActivity screen, String old, String fresh, String again) {
        ((EditText) screen.findViewById(R.id.originpassword)).setText(old);
        ((EditText) screen.findViewById(R.id.newpassword)).setText(fresh);
        ((EditText) screen.findViewById(R.id.newpasswordagain)).setText(again);
        screen.ChangePasswordAction(null);
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheRepeat() throws Exception {
        signIn();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // A wrong old password is refused first, then a mismatched repeat, and only the third
        // attempt changes the password.
        change(screen, "wrong", "n3w-pass", "n3w-pass");
        waitFor(() -> "原密码错误".equals(toast()));
        change(screen, "YOUR_DEFAULT_PASSWORD", "n3w-pass", "other");
        waitFor(() -> "两次输入的新密码不一致".equals(toast()));
        change(screen, "YOUR_DEFAULT_PASSWORD", "n3w-pass", "n3w-pass");
        waitFor(() -> "密码修改成功".equals(toast()));

        // Signing in with the new password and reading account id 1001 shows that the change
        // reached the server.
        signIn("YOUR_DEFAULT_USERNAME", "n3w-pass");
        assertEquals(1001, JsonParser.parseString(get("account")).getAsJsonObject().get("id").getAsInt());
    }
}
