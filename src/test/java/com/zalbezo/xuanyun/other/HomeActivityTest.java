/*
 * Checks the home screen: the picture pager, filled by the home request, with its dot counter and
 * tap-through links, and the six menu tiles whose targets depend on the signed-in user. tile
 * starts a fresh HomeActivity for each tap and reads the next started activity, so each store(...)
 * changes the user the following taps see. Tiles 1 to 3 need no sign-in; tiles 4 to 6 are gated by
 * login, membership and filing status.
 */
package com.zalbezo.xuanyun.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.activity.home.HomeActivity;
import com.zalbezo.xuanyun.activity.login.LoginActivity;
import com.zalbezo.xuanyun.activity.login.LoginWebActivity;
import com.zalbezo.xuanyun.activity.other.OthersActivity;
import com.zalbezo.xuanyun.activity.password.PwdJsActivity;
import com.zalbezo.xuanyun.activity.password.PwdSeachActivity;
import com.zalbezo.xuanyun.activity.user.CenterActivity;
import com.zalbezo.xuanyun.activity.user.UserBeiAnActivity;
import com.zalbezo.xuanyun.activity.user.UserBeiAnStateActivity;
import com.zalbezo.xuanyun.utils.ImageCountView;
import com.zenmelia.teamlibrary.net.BaseModel;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/** Home: the picture pager with its dots and links, the six tiles behind their login, membership and filing gates. */
public class HomeActivityTest extends OtherTestCase {

    @Test
    public void picturesShowWithDotsAndATappedPictureOpensItsLink() throws Exception {
        HomeActivity home = start(HomeActivity.class, null).get();
        ViewPager pager = home.findViewById(R.id.vp_top);
        // The test expects two pictures from the server, and the counter view gets one dot per
        // picture.
        waitFor(() -> pager.getAdapter().getCount() == 2);
        assertEquals(2, ((ImageCountView) home.findViewById(R.id.ic_count)).getChildCount());
        pager.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        Intent link = next();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.example.com/news/1", link.getDataString());
        // the second picture has no link
        pager.setCurrentItem(1);
        ((ImageView) pager.getChildAt(1).findViewById(R.id.iv_pic)).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        // an answer without pictures empties the pager
        BaseModel none = new BaseModel();
        none.setRequest_code("rq_get_home");
        home.onTaskSuccess(none);
        assertEquals(0, pager.getAdapter().getCount());
    }

    private String tile(int id) throws InterruptedException {
        HomeActivity home = start(HomeActivity.class, null).get();
        click(home, id);
        Intent next = next();
        // Returns the started class name, followed by the data extra when one is passed, so one
        // string comparison checks both.
        return next.getComponent().getClassName() + (next.hasExtra("data") ? " " + next.getSerializableExtra("data") : "");
    }

    @Test
    public void tilesOpenTheirScreensBehindTheGates() throws Exception {
        // The first three tiles open OthersActivity, each with its own data value, and no sign-in
        // is needed.
        assertEquals(OthersActivity.class.getName() + " 2", tile(R.id.ll_home_menu_1));
        assertEquals(OthersActivity.class.getName() + " 3", tile(R.id.ll_home_menu_2));
        assertEquals(OthersActivity.class.getName() + " 1", tile(R.id.ll_home_menu_3));
        // nobody signed in
        assertEquals(LoginActivity.class.getName(), tile(R.id.ll_home_menu_4));
        assertEquals(LoginActivity.class.getName(), tile(R.id.ll_home_menu_5));
        assertEquals(LoginActivity.class.getName(), tile(R.id.ll_home_menu_6));
        // a visitor
        store("{\"ismember\":\"0\",\"recordstatus\":\"2\"}");
        // A visitor gets the user centre from tile 4, and the web login page from tiles 5 and 6.
        assertEquals(CenterActivity.class.getName(), tile(R.id.ll_home_menu_4));
        assertEquals(LoginWebActivity.class.getName(), tile(R.id.ll_home_menu_5));
        assertEquals(LoginWebActivity.class.getName(), tile(R.id.ll_home_menu_6));
        // a member without filing, with filing pending, with filing approved
        store("{\"ismember\":\"1\",\"recordstatus\":\"0\"}");
        // For a member, recordstatus decides: "0" opens the blank filing form, "1" the state
        // screen, and "2" the password screens.
        assertEquals(UserBeiAnActivity.class.getName(), tile(R.id.ll_home_menu_5));
        store("{\"ismember\":\"1\",\"recordstatus\":\"1\"}");
        assertEquals(UserBeiAnStateActivity.class.getName(), tile(R.id.ll_home_menu_6));
        store("{\"ismember\":\"1\",\"recordstatus\":\"2\"}");
        assertEquals(PwdJsActivity.class.getName(), tile(R.id.ll_home_menu_5));
        assertEquals(PwdSeachActivity.class.getName(), tile(R.id.ll_home_menu_6));
    }
}
