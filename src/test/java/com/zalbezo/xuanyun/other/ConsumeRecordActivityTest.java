/*
 * Checks that the consumption-record list puts a header row at position 0 above three records, and
 * that tapping a record opens an alert with its detail. row joins the time, type, matter and price
 * columns of one row with spaces, so one string comparison covers a whole row.
 */
package com.zalbezo.xuanyun.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.activity.user.ConsumeRecordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Consumption records: the list under its header row; a tapped record's detail. */
public class ConsumeRecordActivityTest extends OtherTestCase {

    /**
     * With a null convertView, getView inflates a new row each time, so this reads the adapter's
     * data without depending on which rows the ListView has laid out.
     */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_time)).getText() + " " + ((TextView) row.findViewById(R.id.tv_type)).getText()
                + " " + ((TextView) row.findViewById(R.id.tv_matter)).getText() + " " + ((TextView) row.findViewById(R.id.tv_price)).getText();
    }

    @Test
    public void recordsShowUnderTheHeaderAndATappedOneShowsItsDetail() throws Exception {
        signInDevice(MEMBER_DEVICE);
        ConsumeRecordActivity records = start(ConsumeRecordActivity.class, null).get();
        ListView list = records.findViewById(R.id.lv_record);
        // Four entries: the header and three records from the server.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("时间 类型 事项 金额", row(list, 0));
        assertEquals("2024-05-01 充值 代币 ＋230.00", row(list, 1));
        assertEquals("2024-05-02 消费 购买会员 －30.00", row(list, 2));
        assertEquals("2024-05-03 消费 查看密码 免费", row(list, 3));
        // Position 2 is the second record under the header, the membership purchase.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals("购买会员 1 个月", shadowOf(alert()).getMessage().toString());

        // a tapped free record is redrawn as free, as the list draws it
        list.performItemClick(list.getChildAt(3), 3, 3);
        waitFor(() -> "免费查看 朗逸 2018款".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertEquals("免费", ((TextView) list.getChildAt(3).findViewById(R.id.tv_price)).getText().toString());
    }
}
