/*
 * Checks that the two failed-lookup result screens each show their expected title and close when
 * the back button is clicked. Robolectric builds and drives each screen.
 */
package com.zalbezo.xuanyun.Activity.LockSmith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.zalbezo.xuanyun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinSearchFailActivityTest {

    /**
     * Reads the title view, clicks backupbutton and requires the screen to be finishing, so both
     * screens must use these two view ids.
     */
    private static void showsAndCloses(Activity activity, String title) {
        assertEquals(title, ((TextView) activity.findViewById(R.id.mytitlename)).getText().toString());
        activity.findViewById(R.id.backupbutton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theResultPagesShowAndClose() {
        showsAndCloses(Robolectric.setupActivity(PinSearchFailActivity.class), "查询失败");
        showsAndCloses(Robolectric.setupActivity(PinSearchFailNoServerActivity.class), "结果");
    }
}
