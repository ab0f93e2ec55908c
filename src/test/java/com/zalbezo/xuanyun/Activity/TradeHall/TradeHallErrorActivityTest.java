/*
 * Builds the help-request error screen with no extras and checks that its back button starts the
 * home activity MainAct.
 */
package com.zalbezo.xuanyun.Activity.TradeHall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalbezo.xuanyun.Main.MainAct;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TradeHallErrorActivityTest extends ServerTestCase {

    @Test
    public void itsButtonReturnsToTheHomeScreen() {
        TradeHallErrorActivity screen = Robolectric.buildActivity(TradeHallErrorActivity.class).setup().get();
        screen.findViewById(R.id.backupbutton).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), home.getComponent().getClassName());
        // Masking with the flag checks that CLEAR_TOP is set while letting other flags be present.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
