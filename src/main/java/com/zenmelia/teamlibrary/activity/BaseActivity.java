package com.zenmelia.teamlibrary.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalbezo.xuanyun.R;
import com.zenmelia.teamlibrary.ApplicationEx;
import com.zenmelia.teamlibrary.net.UserModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base of the library's screens: sets the layout, then calls getIntentData, findIds and initViews;
 * keeps the title bar (left icon R.id.im_left), the signed-in user and the list of open screens.
 */
public abstract class BaseActivity extends Activity {
    private final int layoutResID;
    /** the app's main screen: back closes every screen */
    private final boolean isApp;
    protected Title mTitle;
    protected LayoutInflater mLayoutInflater;
    protected DisplayImageOptions mImageOptions;

    public BaseActivity(int layoutResID) {
        this(layoutResID, false, 0, 0);
    }

    public BaseActivity(int layoutResID, boolean isApp) {
        this(layoutResID, isApp, 0, 0);
    }

    public BaseActivity(int layoutResID, int defaultImagePathId) {
        this(layoutResID, false, defaultImagePathId, 0);
    }

    /**
     * @param defaultImagePathId image shown while loading, for an empty address and on failure (0: none)
     * @param loadImageRadius    corner radius of loaded images in pixels (0: square)
     */
    public BaseActivity(int layoutResID, boolean isApp, int defaultImagePathId, int loadImageRadius) {
        this.layoutResID = layoutResID;
        this.isApp = isApp;
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().showImageOnLoading(defaultImagePathId)
                .showImageForEmptyUri(defaultImagePathId).showImageOnFail(defaultImagePathId)
                .cacheInMemory(true).cacheOnDisk(true);
        if (loadImageRadius > 0) {
            options.displayer(new RoundedBitmapDisplayer(loadImageRadius));
        }
        mImageOptions = options.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ApplicationEx) getApplication()).getActivities().add(this);
        mLayoutInflater = LayoutInflater.from(this);
        setContentView(layoutResID);
        getIntentData();
        findIds();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((ApplicationEx) getApplication()).getActivities().remove(this);
    }

    /** Reads the starting intent; called before findIds. */
    public void getIntentData() {
    }

    public abstract void findIds();

    public abstract void initViews();

    /** Shows the title bar of the layout with the given title. */
    protected void initTitle(int titleRes) {
        mTitle = new Title(this);
        ((TextView) findViewById(R.id.tv_title)).setText(titleRes);
    }

    /** The title bar: its left icon is R.id.im_left. */
    public static class Title {
        private final ImageView left;

        Title(Activity activity) {
            left = activity.findViewById(R.id.im_left);
        }

        public void setLeftIcon(int drawable, View.OnClickListener listener) {
            left.setImageResource(drawable);
            left.setOnClickListener(listener);
            left.setVisibility(View.VISIBLE);
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int textRes) {
        Toast.makeText(this, textRes, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }

    /** Starts the screen with the value under the extra "data". */
    public void startActivity(Class<?> screen, Serializable data) {
        startActivity(new Intent(this, screen).putExtra("data", data));
    }

    public UserModel getNowUser() {
        return ((ApplicationEx) getApplication()).getNowUser();
    }

    public void setNowUser(UserModel user) {
        ((ApplicationEx) getApplication()).setNowUser(user);
    }

    /** Finishes every open screen except those of the given class (null: all). */
    public void finishAllExt(Class<?> keep) {
        for (Activity activity : new ArrayList<>(((ApplicationEx) getApplication()).getActivities())) {
            if (activity.getClass() != keep) {
                activity.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isApp) {
            finishAllExt(null);
        } else {
            super.onBackPressed();
        }
    }

    public void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow((focus != null ? focus : activity.getWindow().getDecorView()).getWindowToken(), 0);
    }

    /** Shows the image at the (full) address. */
    public void loadWebImageFull(ImageView view, String url, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    /** Shows the image file at the local path. */
    public void loadLocImage(ImageView view, String path) {
        ImageLoader.getInstance().displayImage("file://" + path, view, mImageOptions);
    }

    /** The screens' receivers hear this app's own broadcasts only (required from Android 14 on). */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return super.registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        }
        return super.registerReceiver(receiver, filter);
    }
}
