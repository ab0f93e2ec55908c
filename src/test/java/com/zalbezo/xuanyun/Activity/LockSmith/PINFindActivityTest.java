/*
 * Tests two screens using HelpTestCase's signIn, layout and findText helpers. PINFindActivity
 * lists platforms under letters. Tapping a platform row starts PinSearchActivity with the platform
 * as JSON, including its two car models. ZhenJiaoActivity lists the pin connectors. Afterwards the
 * login saved under yunlinloginmessage still holds user id 1001.
 */
package com.zalbezo.xuanyun.Activity.LockSmith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.zalbezo.xuanyun.Activity.PinSearchLibrary.PinSearchActivity;
import com.zalbezo.xuanyun.HelpTestCase;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PINFindActivityTest extends HelpTestCase {

    @Test
    public void aPlatformOpensItsQueryForm() throws Exception {
        signIn();
        PINFindActivity activity = Robolectric.buildActivity(PINFindActivity.class, new Intent(app, PINFindActivity.class))
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Three adapter items; layout() is called before findText searches the list's views.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        layout(activity);
        View platform = findText(list, "云狗平台");
        // A letter heading is part of the same list as the platform names.
        assertNotNull(findText(list, "Y"));
        ((View) platform.getParent().getParent()).performClick();
        // The clickable row is two levels above the name's text view.
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(PinSearchActivity.class.getName(), form.getComponent().getClassName());
        // The autocars extra is parsed with Gson's JsonParser to check the name and that carModels
        // has 2 entries.
        JsonObject platformJson = JsonParser.parseString(form.getStringExtra("autocars")).getAsJsonObject();
        assertEquals("云狗平台", platformJson.get("name").getAsString());
        assertEquals(2, platformJson.getAsJsonArray("carModels").size());
    }

    @Test
    public void thePinConnectorsAreListedForTheSignedInUser() throws Exception {
        signIn();
        ZhenJiaoActivity activity = Robolectric.buildActivity(ZhenJiaoActivity.class, new Intent(app, ZhenJiaoActivity.class))
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Any non-zero count will do; the check that follows is that a row with the expected name
        // exists.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        layout(activity);
        assertEquals("针脚接头", ((TextView) activity.findViewById(R.id.mytitlename)).getText().toString());
        assertNotNull(findText(list, "大众"));
        // the list is asked for with the user's token: no re-sign-in with another account took its place
        UserLogin login = JsonUtil.fromJson(SpUtils.getString(app, "yunlinloginmessage", null), UserLogin.class);
        assertEquals("1001", login.getId());
    }

}
