/*
 * An application subclass that keeps a static reference to itself and four static filter lists.
 * The splash screen fills these lists one after another and they stay for the life of the process.
 */
package com.zalbezo.xuanyun;

import com.zenmelia.teamlibrary.ApplicationEx;
import com.zalbezo.xuanyun.Model.AreaObj;

import java.util.ArrayList;

public class XYApplication extends ApplicationEx {
    /**
     * Set in onCreate, so it is null until the application has been created.
     */
    private static XYApplication mXYApplication = null;
    /**
     * Static and final, so each list is shared process-wide and is cleared and refilled in place,
     * never replaced.
     */
    public static final ArrayList<AreaObj> areaobjs1=new ArrayList<AreaObj>();
    public static final ArrayList<AreaObj> areaobjs2=new ArrayList<AreaObj>();
    public static final ArrayList<AreaObj> areaobjs3=new ArrayList<AreaObj>();
    public static final ArrayList<AreaObj> areaobjs7=new ArrayList<AreaObj>();

    @Override
    public void onCreate() {
        super.onCreate();
        mXYApplication = this;
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static XYApplication getXYInstance() {
        return mXYApplication;
    }

    public static ArrayList<AreaObj> getAreaobjs1() {
        return areaobjs1;
    }

    public static ArrayList<AreaObj> getAreaobjs2() {
        return areaobjs2;
    }

    public static ArrayList<AreaObj> getAreaobjs3() {
        return areaobjs3;
    }

    public static ArrayList<AreaObj> getAreaobjs7() {
        return areaobjs7;
    }
}
