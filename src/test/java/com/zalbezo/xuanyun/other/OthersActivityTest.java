package com.zalbezo.xuanyun.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalbezo.xuanyun.Model.BigPicObj;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.XYApplication;
import com.zalbezo.xuanyun.activity.login.LoginActivity;
import com.zalbezo.xuanyun.activity.login.LoginWebActivity;
import com.zalbezo.xuanyun.activity.other.BigPhotoActivity;
import com.zalbezo.xuanyun.activity.other.OthersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/** Market parameters: area → brand → model and year, the detail page, its paywall and login, image links. */
public class OthersActivityTest extends OtherTestCase {

    private static ListView list(int id) {
        PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop.getContentView().findViewById(id);
    }

    private static void choose(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Walks the pop-up to a year of 大众 / 朗逸 in the first area. */
    private OthersActivity openYear(int year) throws InterruptedException {
        OthersActivity others = start(OthersActivity.class, "1").get();
        click(others, R.id.ll_others_area);
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && list(R.id.lv_pop).getCount() == 2);
        choose(list(R.id.lv_pop), 0);
        assertEquals("全国", text(others, R.id.tv_area));
        choose(list(R.id.lv_pop), 0);
        assertEquals("大众", text(others, R.id.tv_brands));
        assertEquals(2, list(R.id.lv_pop).getCount());
        assertEquals(2, list(R.id.lv_pop_type2).getAdapter().getCount());
        choose(list(R.id.lv_pop_type2), year);
        return others;
    }

    private static WebView web(OthersActivity others) {
        return (WebView) ((ViewGroup) others.findViewById(R.id.fl_web)).getChildAt(1);
    }

    @Test
    public void aFreeYearShowsItsParametersAndItsPictureOpensFullScreen() throws Exception {
        OthersActivity others = openYear(0);
        waitFor(() -> "朗逸 2018款".equals(text(others, R.id.tv_car_type)));
        String html = shadowOf(web(others)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h3>芯片参数 朗逸 2018款</h3><p>芯片 ID48"));
        assertEquals(2, XYApplication.areaobjs1.size());

        String picture = server.url() + "/xyfiles/banner1.png";
        assertTrue(html.contains("<a href=\"" + picture + "?type=img\">"));
        shadowOf(web(others)).getWebViewClient().shouldOverrideUrlLoading(web(others), picture + "?type=img");
        Intent big = next();
        assertEquals(BigPhotoActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(picture, ((ArrayList<BigPicObj>) big.getSerializableExtra("data")).get(0).getUrl());
    }

    @Test
    public void aPaidYearAsksToSignInThenForAMembership() throws Exception {
        openYear(1);
        AlertDialog dialog = alert();
        assertEquals("请先登录后查看", shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getSerializableExtra("data"));

        signInDevice(VISITOR_DEVICE);
        openYear(1);
        dialog = alert();
        assertEquals(app.getString(R.string.ui_read_need_huiyuan), shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginWebActivity.class.getName(), next().getComponent().getClassName());

        signInDevice(MEMBER_DEVICE);
        OthersActivity others = openYear(1);
        waitFor(() -> "朗逸 2021款".equals(text(others, R.id.tv_car_type)));

        // another model, with a single year: the second year chosen before does not carry over
        click(others, R.id.ll_others_car_type);
        choose(list(R.id.lv_pop), 1);
        choose(list(R.id.lv_pop_type2), 0);
        waitFor(() -> "速腾 2019款".equals(text(others, R.id.tv_car_type)));
        assertTrue(shadowOf(web(others)).getLastLoadDataWithBaseURL().data.contains("<h3>芯片参数 速腾 2019款</h3>"));
    }

    @Test
    public void startedWithoutItsKindTheScreenShowsTheFirstOne() {
        Intent intent = new Intent(app, OthersActivity.class).putExtra("from", "home");
        OthersActivity others = Robolectric.buildActivity(OthersActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.ui_home_menu_3), text(others, R.id.tv_title));
    }
}
