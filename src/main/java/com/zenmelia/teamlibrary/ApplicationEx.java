package com.zenmelia.teamlibrary;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenmelia.teamlibrary.adapter.UpdataUI;
import com.zenmelia.teamlibrary.finals.ProjectConstant;
import com.zenmelia.teamlibrary.net.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's Application: the image loader, the screens open now (for finishAllExt) and the
 * signed-in user, kept in memory and in SharedPreferences so that it outlives a restart.
 */
public class ApplicationEx extends Application {
    private static ApplicationEx instance;
    private final List<Activity> activities = new ArrayList<>();
    private UserModel nowUser;
    private UpdataUI updataUI;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader loader = ImageLoader.getInstance();
        // the loader is a singleton of the process: a new Application (as in tests) starts it afresh
        if (loader.isInited()) {
            loader.destroy();
        }
        loader.init(ImageLoaderConfiguration.createDefault(this));
    }

    public static ApplicationEx getInstance() {
        return instance;
    }

    public int getDeviceWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public void setUpdataUI(UpdataUI updataUI) {
        this.updataUI = updataUI;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    private SharedPreferences preferences() {
        return getSharedPreferences("teamlibrary", MODE_PRIVATE);
    }

    /** The signed-in user, or null when nobody is. */
    public UserModel getNowUser() {
        if (nowUser == null) {
            nowUser = new Gson().fromJson(preferences().getString(ProjectConstant.KEY_USERINFO, null), UserModel.class);
        }
        return nowUser;
    }

    /** Stores the user; null signs out. */
    public void setNowUser(UserModel user) {
        nowUser = user;
        preferences().edit().putString(ProjectConstant.KEY_USERINFO, user == null ? null : new Gson().toJson(user)).apply();
    }
}
