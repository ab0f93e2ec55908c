/*
 * Runs QixiuResultActivity under Robolectric with all of its data in intent extras: a car record
 * and a JSON array of titled HTML entries. It checks that the header fields show the record's text
 * and that the first entry's HTML is loaded into the web view at setup. It then taps the second
 * tab's button and checks that that entry's HTML becomes the last one loaded and that its title
 * turns white. No server or sign-in is involved.
 */
package com.zalbezo.xuanyun.Activity.AutoRepair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbezo.xuanyun.Model.ListItem;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Tools.EnumDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Uses the plain Robolectric runner rather than ServerTestCase, because the screen is fed only
 * from the intent built below.
 */
@RunWith(RobolectricTestRunner.class)
public class QixiuResultActivityTest {

    @Test
    public void showsTheRecordsCarAndTheTappedParameterTabsHtml() {
        ListItem car = new ListItem();
        car.setCartype("车型：大众 车型1");
        car.setYear("年份：2008-2012");
        car.setEngineModel("发动机型号：EA111");
        car.setGearBoxModel("变速箱型号：5MT");
        car.setDisplacement("排量：1.4L");
        // The qixiu extra holds two entries, so there are two tabs: entry 0 is shown at start and
        // entry 1 is the tab tapped further down.
        Intent intent = new Intent().putExtra(EnumDefine.mtActTypeKey, EnumDefine.MaintainCar).putExtra(ListItem.ExtraStr, car)
                .putExtra("qixiu", "[{\"title\":\"机油\",\"content\":\"<p>5W-30</p>\"},{\"title\":\"火花塞\",\"content\":\"<p>0.8 mm</p>\"}]");
        QixiuResultActivity screen = Robolectric.buildActivity(QixiuResultActivity.class, intent).setup().get();
        assertEquals("保养参数", ((TextView) screen.findViewById(R.id.mytitlename)).getText().toString());
        assertEquals("年份：2008-2012", ((TextView) screen.findViewById(R.id.yearstartend_value)).getText().toString());
        assertEquals("变速箱型号：5MT", ((TextView) screen.findViewById(R.id.gearbox_value)).getText().toString());
        WebView html = screen.findViewById(R.id.qixiuwebview);
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, so its data
        // shows which entry's HTML is on screen.
        assertEquals("<p>5W-30</p>", shadowOf(html).getLastLoadDataWithBaseURL().data);

        RecyclerView tabs = screen.findViewById(R.id.qixiurecyclerview);
        assertEquals("火花塞", ((TextView) tabs.getChildAt(1).findViewById(R.id.btn_title)).getText().toString());
        tabs.getChildAt(1).findViewById(R.id.btn_qixiu).performClick();
        // Idling the main looper runs any work the click posted before the web view is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("<p>0.8 mm</p>", shadowOf(html).getLastLoadDataWithBaseURL().data);
        // 0xFFFFFFFF is opaque white in ARGB, the colour expected on the selected tab's title.
        assertEquals(0xFFFFFFFF, ((TextView) tabs.getChildAt(1).findViewById(R.id.btn_title)).getCurrentTextColor());
    }
}
