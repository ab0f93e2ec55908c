/*
 * Covers the filing form and the filing-state screen. On submit the form checks, in the order the
 * tests rely on, contacts, mail format and mobile length, then each photo tile, so every step
 * fills just enough to reach the next check. Photos arrive through a tile's chooser dialog and the
 * activity-result path that Robolectric replays. A successful submit finishes the form and, by
 * broadcast, any open state screen; signing in again then shows the server kept the filing. The
 * state screen reads only the stored user's recordstatus, recordenddate and remarks.
 */
package com.zalbezo.xuanyun.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.activity.user.UserBeiAnActivity;
import com.zalbezo.xuanyun.activity.user.UserBeiAnStateActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Filing: the form with its checks, photos from the album, send, prefill; the four states. */
public class FilingTest extends OtherTestCase {

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Fills all seven text fields; only mail and mobile vary, so each call can leave one error in
     * place.
     */
    private void fill(UserBeiAnActivity form, String mail, String mobile) {
        type(form, R.id.et_contacts, "赵六");
        type(form, R.id.et_conpany_name, "赵氏开锁");
        type(form, R.id.et_mail, mail);
        type(form, R.id.et_qq, "20002");
        type(form, R.id.et_mobile, mobile);
        type(form, R.id.et_address, "深圳市南山区");
        type(form, R.id.et_yxzz, "91440300000000002Y");
    }

    /** Picks a photo for the tile from the album. */
    private void photo(UserBeiAnActivity form, int tile) throws Exception {
        click(form, tile);
        // In the tile's chooser dialog, ll_select picks from the album and must start an
        // ACTION_GET_CONTENT request for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_select).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = File.createTempFile("album", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // receiveResult hands the file URI to the form as the album's answer to that request.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void aNewFilingIsCheckedThenSentWithItsThreePhotos() throws Exception {
        signInDevice(VISITOR_DEVICE);
        UserBeiAnActivity form = start(UserBeiAnActivity.class, null).get();
        click(form, R.id.tv_commit);
        assertEquals(app.getString(R.string.ui_user_ba_contacts_remind), toast());
        // "zhao@" has no domain and fails the mail check; the next call's 10-digit mobile fails
        // the mobile check, and 11 digits pass.
        fill(form, "zhao@", "13900000002");
        click(form, R.id.tv_commit);
        assertEquals(app.getString(R.string.ui_user_ba_mail_remind_error), toast());
        fill(form, "zhao@example.com", "1390000000");
        click(form, R.id.tv_commit);
        assertEquals(app.getString(R.string.ui_user_ba_phone_remind_error), toast());
        fill(form, "zhao@example.com", "13900000002");
        click(form, R.id.tv_commit);
        // With all the text valid, the first empty photo tile is the next thing reported.
        assertEquals(app.getString(R.string.ui_user_ba_zz_remind), toast());

        photo(form, R.id.ll_yx);
        photo(form, R.id.ll_idcard_zm);
        click(form, R.id.tv_commit);
        assertEquals(app.getString(R.string.ui_user_ba_idcard_fm_remind), toast());
        photo(form, R.id.ll_idcard_fm);
        // The state screen is started before submitting so the test can see the success broadcast
        // finish it.
        UserBeiAnStateActivity state = start(UserBeiAnStateActivity.class, null).get();
        click(form, R.id.tv_commit);
        waitFor(form::isFinishing);
        assertEquals("备案资料已提交，请等待审核", toast());
        assertTrue(state.isFinishing()); // the success broadcast closes the state screen

        // the server has the filing: the form opened again is filled from it, photos included
        signInDevice(VISITOR_DEVICE);
        // Signing in again reloads the user, whose recordstatus is now "1".
        assertEquals("1", nowUser().getRecordstatus());
        UserBeiAnActivity again = start(UserBeiAnActivity.class, null).get();
        waitFor(() -> "赵六".equals(text(again, R.id.et_contacts)));
        assertEquals("zhao@example.com", text(again, R.id.et_mail));
        // The prefilled form passes every check without new photos, which shows the photos were
        // restored too.
        click(again, R.id.tv_commit);
        waitFor(again::isFinishing);
    }

    @Test
    public void theCameraPhotoOfEachTileIsAFileOfItsOwn() throws Exception {
        signInDevice(VISITOR_DEVICE);
        UserBeiAnActivity form = start(UserBeiAnActivity.class, null).get();
        String[] paths = new String[2];
        // Each camera result is read from the same temp.jpg in the cache directory, so each pass
        // writes a different first byte before replaying the result.
        for (int i = 0; i < 2; i++) {
            click(form, i == 0 ? R.id.ll_yx : R.id.ll_idcard_zm);
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera).performClick();
            Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Files.write(new File(form.getCacheDir(), "temp.jpg").toPath(), new byte[]{(byte) i});
            shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        }
        // Two "pic" files with different first bytes show that each result was copied to its own
        // file, so the first tile's photo was not overwritten through temp.jpg.
        File[] files = form.getCacheDir().listFiles((dir, name) -> name.startsWith("pic"));
        assertEquals(2, files.length);
        assertFalse(Files.readAllBytes(files[0].toPath())[0] == Files.readAllBytes(files[1].toPath())[0]);
    }

    @Test
    public void theStateScreenShowsEachOfTheFourStates() throws Exception {
        // Each row holds a recordstatus, the string resource name of its label, and "1" where the
        // continue button must show, which is only in states 3 and 4.
        String[][] states = {
                {"1", "ui_user_ba_state_dengdai", "0"}, {"2", "ui_user_ba_state_success", "0"},
                {"3", "ui_user_ba_state_fail", "1"}, {"4", "ui_user_ba_state_timeout", "1"}};
        for (String[] state : states) {
            // The end date and the remarks are stored for every state; the reason field shows the
            // date in state 2 and the remarks in state 3.
            store("{\"ismember\":\"1\",\"recordstatus\":\"" + state[0] + "\",\"recordenddate\":\"2099-06-30\",\"remarks\":\"照片不清晰\"}");
            UserBeiAnStateActivity screen = start(UserBeiAnStateActivity.class, null).get();
            // getIdentifier resolves the string by its resource name, so the table can hold names
            // rather than ids.
            int name = app.getResources().getIdentifier(state[1], "string", app.getPackageName());
            assertEquals(app.getString(name), text(screen, R.id.tv_state));
            assertEquals(state[2].equals("1"), shown(screen, R.id.tv_continue));
            if (state[0].equals("2")) {
                assertEquals("2099-06-30", text(screen, R.id.tv_reason));
            } else if (state[0].equals("3")) {
                assertEquals("照片不清晰", text(screen, R.id.tv_reason));
                click(screen, R.id.tv_continue);
                assertEquals(UserBeiAnActivity.class.getName(), next().getComponent().getClassName());
            }
        }
    }
}
