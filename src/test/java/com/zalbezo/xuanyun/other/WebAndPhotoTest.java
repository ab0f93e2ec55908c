package com.zalbezo.xuanyun.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.zalbezo.xuanyun.Model.BigPicObj;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.activity.login.LoginWebActivity;
import com.zalbezo.xuanyun.activity.other.BigPhotoActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;

/** The web sign-in page and the full-screen pictures. */
public class WebAndPhotoTest extends OtherTestCase {

    @Test
    public void theWebPageIsTheServersPageForTheSignedInUser() throws Exception {
        String token = signInDevice(VISITOR_DEVICE).getToken();
        LoginWebActivity web = start(LoginWebActivity.class, null).get();
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.fl_web)).getChildAt(0);
        assertEquals(server.url() + "/xy/web/login?token=" + token, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void thePicturesShowOneAPageAndATapCloses() throws Exception {
        ArrayList<BigPicObj> pictures = new ArrayList<>();
        for (String name : new String[]{"banner1.png", "banner2.png"}) {
            BigPicObj picture = new BigPicObj();
            picture.setUrl(server.url() + "/xyfiles/" + name);
            pictures.add(picture);
        }
        BigPhotoActivity photos = start(BigPhotoActivity.class, pictures).get();
        ViewPager pager = photos.findViewById(R.id.vp_big_pic);
        assertEquals(2, pager.getAdapter().getCount());
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        page.findViewById(R.id.pv).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.findViewById(R.id.pv).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(photos.isFinishing());
    }
}
