/*
 * Exercises the help-request form under Robolectric. A help type is chosen from a list dialog, a
 * picture is added through the first cell of the picture RecyclerView, car model and VIN are
 * typed, and the find-help button posts the request. On success the form must start
 * WaitTradeHallActivity with the server's answer, whose id is used to read the stored demand back.
 * Missing fields, a picked file that has vanished, the back button and an error answer are each
 * checked on their own.
 */
package com.zalbezo.xuanyun.Activity.TradeHall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalbezo.xuanyun.HelpTestCase;
import com.zalbezo.xuanyun.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertFalse;
import android.app.Activity;
import android.net.Uri;
import java.io.File;

public class TradeHallActivityTest extends HelpTestCase {

    /**
     * Signs in before the activity is built and set up, so anything it requests at start goes out
     * with a saved login.
     */
    private TradeHallActivity open() throws Exception {
        signIn();
        return Robolectric.buildActivity(TradeHallActivity.class, new Intent(app, TradeHallActivity.class)).setup().get();
    }

    @Test
    public void aHelpRequestWithTypeAndPictureGoesToTheWaitingScreen() throws Exception {
        TradeHallActivity activity = open();
        assertEquals("云狗专家", ((TextView) activity.findViewById(R.id.mytitlename)).getText().toString());
        // the help types come from demand/category/parent/1; a tap before they arrive asks again
        waitFor(() -> {
            activity.findViewById(R.id.qiuzhulinera).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Row index 1 is the second help type, which is expected to read 防盗编程.
        picker.getListView().performItemClick(null, 1, 1);
        assertEquals("防盗编程", ((TextView) activity.findViewById(R.id.yibiaotextview)).getText().toString());

        RecyclerView pictures = activity.findViewById(R.id.recycler);
        // Without a layout pass the RecyclerView has no child views, and getChildAt(0) would
        // return null.
        layout(activity);
        // Before any picture exists, the only cell is the add cell; tapping it starts the picture
        // request that pickPicture answers.
        pictures.getChildAt(0).performClick();
        pickPicture(activity);
        layout(activity);
        assertEquals("the picture and the add cell", 2, pictures.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.chexing)).setText("丰田 凯美瑞");
        ((EditText) activity.findViewById(R.id.chejiatext)).setText("LVGBE40K8GP000002");
        activity.findViewById(R.id.findhelpbutton).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent wait = shadowOf(activity).getNextStartedActivity();
        assertEquals(WaitTradeHallActivity.class.getName(), wait.getComponent().getClassName());
        String id = JsonParser.parseString(wait.getStringExtra("data")).getAsJsonObject().get("id").getAsString();
        JsonObject demand = api("GET", "demand/" + id, null);
        assertEquals("丰田 凯美瑞", demand.get("carModelName").getAsString());
        // The category id stored for the type picked at row 1 is expected to be 12.
        assertEquals("12", demand.get("categoryId").getAsString());
        assertTrue(demand.get("picture").getAsBoolean());
    }

    @Test
    public void carModelAndVinAreRequired() throws Exception {
        TradeHallActivity activity = open();
        ((EditText) activity.findViewById(R.id.chexing)).setText("丰田 凯美瑞");
        // Only the car model is filled in, so the form refuses at once; the toast is there without
        // waiting, which shows the check runs before any request.
        activity.findViewById(R.id.findhelpbutton).performClick();
        assertEquals("车型号和车架不能为空", ShadowToast.getTextOfLatestToast());
        // The sleep and the always-true wait give any background post time to finish, so a late
        // start or a stored demand would still be caught.
        Thread.sleep(500);
        waitFor(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No demand on the first page shows that nothing was posted at all.
        assertEquals(0, api("GET", "demand/page?page=1&size=15", null).get("totalElements").getAsInt());
    }

    @Test
    public void backClosesTheForm() throws Exception {
        TradeHallActivity activity = open();
        activity.findViewById(R.id.backupbutton).performClick();
        // The back button must finish the form.
        assertTrue(activity.isFinishing());
    }

    /**
     * Fills only the two required fields, with no help type and no picture.
     */
    private void fillIn(TradeHallActivity activity) {
        ((EditText) activity.findViewById(R.id.chexing)).setText("丰田 凯美瑞");
        ((EditText) activity.findViewById(R.id.chejiatext)).setText("LVGBE40K8GP000002");
    }

    @Test
    public void aPickedFileThatIsGoneIsLeftOutAndTheRequestGoes() throws Exception {
        TradeHallActivity activity = open();
        layout(activity);
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0).performClick();
        // A real temporary file is returned as the picked picture and then deleted, so the form
        // holds a path to a file that is gone when it posts.
        File photo = File.createTempFile("photo", ".jpg");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        photo.delete(); // removed from the phone before the request is sent
        fillIn(activity);
        activity.findViewById(R.id.findhelpbutton).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String id = JsonParser.parseString(shadowOf(activity).getNextStartedActivity().getStringExtra("data")).getAsJsonObject().get("id").getAsString();
        // The request still succeeds, but the stored demand has no picture.
        assertFalse(api("GET", "demand/" + id, null).get("picture").getAsBoolean());
    }

    @Test
    public void anErrorAnswerIsShownAndOpensNoWait() throws Exception {
        TradeHallActivity activity = open();
        fillIn(activity);
        errorAnswers(); // the post's path is unknown there
        activity.findViewById(R.id.findhelpbutton).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the server's raw error body, so a JSON fragment is matched.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\"error\":\"not_found\""));
        // A failed post must not start the waiting screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
