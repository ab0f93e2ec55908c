/*
 * Drives the PIN query screen under Robolectric against the test server. The chosen platform
 * arrives as Jackson JSON in the "autocars" extra. The test picks a year and a car model from list
 * dialogs, attaches a picture, types VIN and phone, and submits. A good answer must start
 * WaitTradeHallActivity with the server's answer in "data"; its id is used to read the stored
 * demand back through api(). An error answer must only show a toast. Each test signs in first,
 * because api() reads the saved login.
 */
package com.zalbezo.xuanyun.Activity.PinSearchLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalbezo.xuanyun.Activity.TradeHall.WaitTradeHallActivity;
import com.zalbezo.xuanyun.HelpTestCase;
import com.zalbezo.xuanyun.NetData.netCategory;
import com.zalbezo.xuanyun.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import static org.junit.Assert.assertNull;
import org.robolectric.shadows.ShadowToast;

public class PinSearchActivityTest extends HelpTestCase {

    /**
     * Category JSON with two car models, parsed by Gson into netCategory and then written again by
     * Jackson; the model at index 1 is "大众 迈腾".
     */
    private static final String PLATFORM = "{\"id\":\"p1\",\"name\":\"安信查询\",\"initial\":\"A\",\"logoIndex\":1,\"carModels\":["
            + "{\"id\":\"p1-m1\",\"name\":\"大众 帕萨特\",\"brandId\":\"p1\"},{\"id\":\"p1-m2\",\"name\":\"大众 迈腾\",\"brandId\":\"p1\"}]}";

    /**
     * Clicks a row of the most recently shown list dialog, so it must follow the call that opened
     * that dialog; index counts from zero, so pick(1) takes the second car model.
     */
    private static void pick(int index) {
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, index, index);
    }

    @Test
    public void aPinQueryWithPhotoGoesToTheWaitingScreen() throws Exception {
        signIn();
        // the platform as the platform list hands it on: Jackson JSON of the chosen category
        String autocars = new ObjectMapper().writeValueAsString(new Gson().fromJson(PLATFORM, netCategory.class));
        PinSearchActivity activity = Robolectric.buildActivity(PinSearchActivity.class,
                new Intent(app, PinSearchActivity.class).putExtra("autocars", autocars)).setup().get();
        assertEquals("安信查询", ((TextView) activity.findViewById(R.id.netcegoryname)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.iconimageview)).getDrawable());

        activity.showYear(null);
        // The fourth row of the year list is expected to read 2002, as the assertion below checks.
        pick(3);
        activity.showCarModel(null);
        pick(1);
        assertEquals("2002", ((EditText) activity.findViewById(R.id.yearedittext)).getText().toString());
        assertEquals("大众 迈腾", ((EditText) activity.findViewById(R.id.carmodeledittext)).getText().toString());
        // showImageAction starts the picture request that pickPicture answers with a small PNG
        // file.
        activity.showImageAction(null);
        pickPicture(activity);
        ImageView photo = activity.findViewById(R.id.backgroundimageview);
        // The drawable becomes a bitmap only after the activity has handled the picked file, so
        // the test polls instead of asserting at once.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap() != null);
        ((EditText) activity.findViewById(R.id.carmodeledit)).setText("LSVAA4182E2000001");
        ((EditText) activity.findViewById(R.id.telephone)).setText("13800000000");

        // The post runs off the test thread, so the test polls until a start is recorded before
        // taking it.
        activity.searchAction(null);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent wait = shadowOf(activity).getNextStartedActivity();
        assertEquals(WaitTradeHallActivity.class.getName(), wait.getComponent().getClassName());
        // The waiting screen receives the raw server answer, and its id is the key for reading the
        // stored demand.
        String id = JsonParser.parseString(wait.getStringExtra("data")).getAsJsonObject().get("id").getAsString();
        JsonObject demand = api("GET", "demand/" + id, null);
        assertEquals("大众 迈腾", demand.get("carModelName").getAsString());
        assertEquals("2002", demand.get("year").getAsString());
        assertEquals("13800000000", demand.get("linkman").getAsString());
        assertEquals("3", demand.get("categoryId").getAsString());
        // A picture was attached above, so the stored demand must report one.
        assertTrue(demand.get("picture").getAsBoolean());
    }

    @Test
    public void anErrorAnswerIsShownAndOpensNoWait() throws Exception {
        signIn();
        String autocars = new ObjectMapper().writeValueAsString(new Gson().fromJson(PLATFORM, netCategory.class));
        PinSearchActivity activity = Robolectric.buildActivity(PinSearchActivity.class,
                new Intent(app, PinSearchActivity.class).putExtra("autocars", autocars)).setup().get();
        errorAnswers(); // the post's path is unknown there
        activity.searchAction(null);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the server's raw error body, so the test matches a JSON fragment
        // rather than a fixed message.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\"error\":\"not_found\""));
        // No start may be recorded, so a failed post never reaches the waiting screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
