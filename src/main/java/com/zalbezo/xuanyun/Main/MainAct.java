/*
 * Builds the app's main screen once a saved login exists, and otherwise launches the start-up
 * screen. onCreate runs three steps in order: the login check, a version check against the server,
 * and a licence/privacy dialog that appears until the user agrees. Network calls go through
 * YunlinRequest with the stored access token. Each result is passed as a Message to one of the
 * Handler fields, whose handleMessage shows a dialog or toast or starts another activity. The
 * shared-preferences keys "yunlinloginmessage", "localuserrecord" and "isfirstlogin" carry state
 * between this screen and others, and the drawer menu items each open a personal-centre activity.
 */
package com.zalbezo.xuanyun.Main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.callback.ConfigTitle;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.TextParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.mylhyl.circledialog.view.listener.OnCreateBodyViewListener;
import com.sdsmdg.tastytoast.TastyToast;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalbezo.xuanyun.Activity.PersonUser.AboutActivity;
import com.zalbezo.xuanyun.Activity.PersonUser.ChangePasswordActivity;
import com.zalbezo.xuanyun.Activity.PersonUser.DepositActivity;
import com.zalbezo.xuanyun.Activity.PersonUser.PersonUserAccount;
import com.zalbezo.xuanyun.Activity.PersonUser.PersonUserPromition;
import com.zalbezo.xuanyun.Activity.PersonUser.SearchHistoryActivity;
import com.zalbezo.xuanyun.Activity.PersonUser.UserMessageActivity;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.NetData.VersionInfo;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.zalbezo.xuanyun.fragments.CircuitsFraments;
import com.zalbezo.xuanyun.fragments.FragmentTabHostS;
import com.zalbezo.xuanyun.fragments.LockSmithFragments;
import com.zalbezo.xuanyun.fragments.Tab;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing the navigation listener lets onNavigationItemSelected receive drawer taps once
 * gotoMain registers this activity with the NavigationView.
 */
public class MainAct extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Tab host filled by initLayout from the tabs list, with tab content placed in the
     * realtabcontent container.
     */
    private FragmentTabHostS fragmentTabHost;
    private LayoutInflater layoutInflater;
    private LinearLayout headermain;
    private List<Fragment> mFragmentList;
    /**
     * Plain FragmentTabHost bound to the framework tabhost and tabcontent ids, and assigned only
     * in initView.
     */
    private FragmentTabHost mTabHost;
    private ViewPager mViewPager;
    /**
     * Assigned in gotoMain, so it stays null when no login is stored.
     */
    NavigationView navigationView;

    /* 第一种方式*/
    private Class[] mCLASS = {LockSmithFragments.class, CircuitsFraments.class};
    /* 第二种方式*/
    private Class[] mClass = {LockSmithFragments.class, CircuitsFraments.class};
    /* 第三种方式*/
    private Fragment[] mFragment = {new LockSmithFragments(), new CircuitsFraments()};
    /**
     * initView and getTabView read mTitles and mImages by index alongside mFragment and mCLASS, so
     * all four arrays must keep the same length and order, two entries each.
     */
    private int[] mTitles = {R.string.lock_datas, R.string.repair_datas};
    private int[] mImages = new int[]{R.drawable.tab_local_smith, R.drawable.tab_auto_repair,};

    //存储本地地址
    private String localsavepath = "";

    /**
     * initTabs fills this list. The capacity of two matches the two tabs it adds, and each call
     * appends rather than replaces.
     */
    private List<Tab> tabs = new ArrayList<>(2);

    /**
     * Handles the version-check reply. msg.obj holds the raw JSON body from requestVersionUpdate,
     * which Gson parses into VersionInfo and compares with the installed versionCode. For example,
     * an installed 5 against a server code of 6 shows a dialog, while a server code of 5 or lower
     * shows nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler updatehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String data = (String) msg.obj;
            try {

                Gson gson = new Gson();
                // The TypeToken captures VersionInfo; for a non-generic class this gives the same
                // Type as VersionInfo.class.
                Type versionType = new TypeToken<VersionInfo>() {
                }.getType();

                VersionInfo info = gson.fromJson(data, versionType);
                if (info == null) {
                    return; // an empty answer holds no version
                }

                int code = info.getCode();
                String name = info.getName();
                final String downloadurl = info.getDownloadUrl();
                String description = info.getDescription();
                boolean isforce = info.isForcible();

                try {
                    // The lookup reads the app's own package. If it throws NameNotFoundException,
                    // the stack trace is printed and no dialog appears.
                    PackageInfo packageInfo = MainAct.this.getPackageManager().
                            getPackageInfo(MainAct.this.getPackageName(), 0);
                    // versionCode is the integer build number, so the comparison uses code and
                    // ignores the display name, which only goes into the title.
                    int version = packageInfo.versionCode;

                    if (version < code) {
                        // A forced update builds the dialog with one destructive button, so that
                        // button sits at position 0.
                        if (isforce) {

                            new AlertView.Builder()
                                    .setContext(MainAct.this)
                                    .setStyle(AlertView.Style.Alert)
                                    .setTitle(getResources().getString(R.string.app_update_available) + " " + name)
                                    .setMessage(description)
                                    .setDestructive(getResources().getString(R.string.update_ok))
                                    .setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(Object o, int position) {
                                            // Tapping the button hands downloadurl to whichever
                                            // app handles ACTION_VIEW for that URI.
                                            if (position == 0) {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse(downloadurl));
                                                startActivity(intent);
                                            }
                                        }
                                    }).build()

                                    .show();
                        } else {
                            // An optional update lists cancel first (position 0) and confirm
                            // second (position 1). Only position 1 opens the download link, and a
                            // tap on cancel runs no code in this listener.
                            new AlertView.Builder()
                                    .setContext(MainAct.this)
                                    .setStyle(AlertView.Style.Alert)
                                    .setTitle(getResources().getString(R.string.app_update_available) + " " + name)
                                    .setMessage(description)
                                    .setDestructive(getResources().getString(R.string.update_cancel),
                                            getResources().getString(R.string.update_ok))
                                    .setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(Object o, int position) {
                                            if (position == 1) {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse(downloadurl));
                                                startActivity(intent);
                                            }
                                        }
                                    }).build()
                                    .show();
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (IllegalStateException | JsonParseException e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }

        }
    };

    /**
     * Shows server and network errors as toasts. A what of 1111 marks a connect timeout and always
     * shows msg.obj. Any other what, such as an HTTP status from requestVersionUpdate or 0 from
     * requestDemandPages, shows msg.obj only when it is non-null.
     */
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1111) {
                TastyToast.makeText(MainAct.this, "" + msg.obj.toString(), TastyToast.LENGTH_LONG, TastyToast.ERROR);
            } else {
                if (msg.obj != null) {

                    TastyToast.makeText(MainAct.this, "" + msg.obj.toString(), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
            }

        }
    };

    /**
     * The lifecycle overrides here and below only call super and log under the AppLog tag, except
     * that onCreate also drives start-up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        Log.i("AppLog", "MainAct--->onCreate");

        // The path is the app's private files directory followed by /yunling/pdf/, built once per
        // activity creation.
        localsavepath = getApplicationContext().getFilesDir() + "/yunling" + "/pdf/";
          // The version request and the privacy dialog run even when the login screen is launched,
          // because this activity is not finished by gotoLoginAction.
          gotoLoginOrmain();
          requestVersionUpdate();
          showPrivacyLicenceDialog();
    }
    /**
     * Only the presence of a value under "yunlinloginmessage" is tested, and its content is not
     * parsed here. Any stored value therefore leads to the main screen, and a missing one leads to
     * StartUpActivity.
     */
    private void gotoLoginOrmain(){

        String localloginmessage =  SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);

        if(localloginmessage != null){
            gotoMain();
        }else{
            gotoLoginAction();
        }
    }

    private void gotoMain(){

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer. syncState runs after the
        // listener is added so the icon matches the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // A null icon tint list makes the navigation menu draw its icons in their own colours
        // instead of a theme tint.
        navigationView.setItemIconTintList(null);
        navigationView.setItemTextColor(null);

        // The tab host is built synchronously before the account request is sent.
        initLayout();
        // the account record (localuserrecord) that the personal centre reads
        initRecord();

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.i("AppLog", "MainAct--->onPostResume");

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("AppLog", "MainAct--->onStart");

    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.i("AppLog", "MainAct--->onStop");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("AppLog", "MainAct--->onDestroy");

    }

    /**
     * Re-reads and parses the stored login to get the access token, then sends a GET to the
     * "account" endpoint. No request is made when the record parses to null, and the previous
     * "localuserrecord" then stays as it was.
     */
    public void  initRecord(){

        String localloginmessage =  SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);

        UserLogin userLoginInfo = JsonUtil.fromJson(localloginmessage, UserLogin.class);

        if(userLoginInfo != null){

            String accesstoken = userLoginInfo.getAccess_token();

            String url = Tool.requestUrl("account");

            YunlinRequest yunlinrequest = new YunlinRequest();

            yunlinrequest.requestGet(getApplicationContext(), null, url, accesstoken, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String datas, int status) {
                    // The raw body is stored for any status, so an error reply also replaces the
                    // previous account record.
                    SpUtils.remove(getApplicationContext(),"localuserrecord");
                    SpUtils.putString(getApplicationContext(),"localuserrecord",datas);

                }
                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    // Only a ConnectException produces a toast, and any other exception passed
                    // here is ignored.
                    if (e instanceof ConnectException) {
                        Message message = new Message();
                        message.what = 1111;
                        message.obj = getResources().getString(R.string.network_timeout_exception);
                        Exceptionhandler.sendMessage(message);
                    }
                }
            });


        }
    }
    /**
     * Asks the server for the latest version, and runs only when the stored login parses to a
     * non-null UserLogin. A 200 body goes to updatehandler for comparison. Any other status is
     * sent to Exceptionhandler as what, with the body as obj.
     */
    public void  requestVersionUpdate() {

        String localloginmessage =  SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);

        UserLogin userLoginInfo = JsonUtil.fromJson(localloginmessage, UserLogin.class);

        if(userLoginInfo != null){

            String accesstoken = userLoginInfo.getAccess_token();

            String url = Tool.requestUrl("/version/latest?appId=YOUR_APP_ID");

            YunlinRequest yunlinrequest = new YunlinRequest();

            yunlinrequest.requestGet(getApplicationContext(), null, url, accesstoken, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String datas, int status) {
                    Log.i("AppLog","MainAct--->requestVersionUpdate--->data:" + datas);

                    // The status decides which handler gets the body. For example, a 401 reply
                    // reaches Exceptionhandler with what 401 and is toasted when the body is
                    // non-null.
                    if(status == 200){
                        Message message = new Message();
                        message.obj = datas;
                        updatehandler.sendMessage(message);
                    }else{
                        Message message = new Message();
                        message.what = status;
                        message.obj = datas;
                        Exceptionhandler.sendMessage(message);

                    }

                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    if (e instanceof ConnectException) {
                        Message message = new Message();
                        message.what = 1111;
                        message.obj = getResources().getString(R.string.network_timeout_exception);
                        Exceptionhandler.sendMessage(message);
                    }
                }
            });


        }

    }
    /**
     * Binds FragmentTabHostS to this activity's fragment manager, with realtabcontent as the
     * container, then adds one tab per Tab entry. Each tab's tag is its label string, and its
     * fragment class is passed to addTab.
     */
    private void initLayout() {

        layoutInflater = LayoutInflater.from(this);
        fragmentTabHost = findViewById(R.id.tabhost);
        // setup must come before any addTab call, because the host needs the fragment manager and
        // container id first.
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // initTabs must fill tabs before the loop reads it. Because it appends, a second call to
        // initLayout would add both tabs again.
        initTabs();
        for (Tab tab : tabs) {
            FragmentTabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(getString(tab.getTextResId()));
            tabSpec.setIndicator(getTabSpecView(tab));
            fragmentTabHost.addTab(tabSpec, tab.getTab_fragment(), null);
        }
        // SHOW_DIVIDER_MIDDLE draws dividers only between tab indicators, not before the first or
        // after the last.
        fragmentTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);


    }

    /**
     * The order of the adds is the tab order, with lock data first and repair data second.
     */
    private void initTabs() {

        Tab tab_home = new Tab(R.drawable.tab_local_smith, R.string.lock_datas, LockSmithFragments.class);
        Tab tab_category = new Tab(R.drawable.tab_auto_repair, R.string.repair_datas, CircuitsFraments.class);
        tabs.add(tab_home);
        tabs.add(tab_category);
    }

    //给Tab按钮设置图标和文字
    private View getTabSpecView(Tab tab) {
        // The view is inflated with a null parent. Its root layout params therefore stay
        // unresolved until the tab widget adds the view.
        View view = layoutInflater.inflate(R.layout.tab_item, null);
        ImageView iv_tab_icon = view.findViewById(R.id.image);
        TextView tv_tab_title = view.findViewById(R.id.title);
        iv_tab_icon.setImageResource(tab.getIconResId());
        tv_tab_title.setText(tab.getTextResId());
        return view;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing StartUpActivity in the
     * task. This activity is not finished here.
     */
    public void gotoLoginAction(){

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(MainAct.this,StartUpActivity.class);
        startActivity(intent);

    }
    /**
     * Runs initView before initEvent because initEvent uses the mTabHost that initView assigns.
     */
    private void init() {


        initView();
        initEvent();

    }


    /**
     * For each index i, builds a tab from mTitles[i] and getTabView(i) and adds it with fragment
     * class mCLASS[i]. It also keeps mFragment[i] in mFragmentList and paints the indicator white.
     * The tab must be added before getChildAt(i) can return its indicator.
     */
    private void initView() {
        mTabHost = findViewById(android.R.id.tabhost);

        Log.i("TabLog","MainAct--->initView");
        mFragmentList = new ArrayList<Fragment>();
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // A null divider drawable removes the separators between tab indicators.
        mTabHost.getTabWidget().setDividerDrawable(null);
        for (int i = 0; i < mFragment.length; i++) {
             TabHost.TabSpec mTabSpec = mTabHost.newTabSpec(getString(mTitles[i]))
                     .setIndicator(getTabView(i));

            mTabHost.addTab(mTabSpec, mCLASS[i], null);
            mFragmentList.add(mFragment[i]);
            mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.WHITE);
        }

    }

    /**
     * Inflates tab_item the same way as getTabSpecView, but reads the icon and label from the
     * parallel arrays. The position must be 0 or 1.
     */
    private View getTabView(int position) {

        View view = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
        ImageView imageView = view.findViewById(R.id.image);
        TextView textView = view.findViewById(R.id.title);
        imageView.setImageResource(mImages[position]);
        textView.setText(getString(mTitles[position]));
        return view;

    }

    //监听
    private void initEvent() {

        // The registered callback body is empty, so switching tabs triggers nothing beyond the tab
        // host's own behaviour.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                }
        });
    }

    /**
     * Back first closes an open drawer, and the default back behaviour runs only when the drawer
     * is already closed. drawer_layout comes from act_main, which onCreate sets before any back
     * press.
     */
    @Override
    public void onBackPressed() {
        Log.i("AppLog","MainAct--->onBackPressed");
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The settings item is consumed by returning true with no action, and other ids fall through
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("AppLog","MainAct--->onOptionsItemSelected");
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ids not listed below only close the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        Log.i("AppLog", "MainActivity--->onNavigationItemSelected");

        int id = item.getItemId();

        // Each item opens its screen, then the drawer closes. Returning true marks the item as
        // selected.
        if (id == R.id.nav_manage) {

            aboutAction();
        } else if (id == R.id.nav_account) {
            gotoAccount();
        } else if (id == R.id.nav_promotion) {
            promotionAction();
        } else if (id == R.id.nav_deposit) {
            gotoDeposit();
        } else if (id == R.id.nav_change_password) {
            gotoChangePasswordAction();
        } else if (id == R.id.nav_search_history) {
            // Search history opens SearchHistoryActivity only after the demand list arrives,
            // through requestDemandPages and then sendhandler.
            SearchHistoryAction();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * This and the following navigation helpers each start their activity with an explicit Intent
     * carrying no extras.
     */
    public void gotoDeposit(){

        Intent intent = new Intent();
        intent.setClass(MainAct.this, DepositActivity.class);
        startActivity(intent);


    }

    public void gotoChangePasswordAction(){

        Intent intent = new Intent();
        intent.setClass(MainAct.this, ChangePasswordActivity.class);
        startActivity(intent);


    }
    public void gotoAccount(){

        Intent intent = new Intent();
        intent.setClass(MainAct.this, PersonUserAccount.class);
        startActivity(intent);


    }

    public void promotionAction(){

        Intent intent = new Intent();
        intent.setClass(MainAct.this, PersonUserPromition.class);
        startActivity(intent);

    }

    public void aboutAction(){

        Intent intent = new Intent();
        intent.setClass(MainAct.this, AboutActivity.class);
        startActivity(intent);

    }

    /**
     * The View parameter fits the signature used for XML onClick handlers, and the method opens
     * the user message screen.
     */
    public void userShowAction(View view){

        Intent intent = new Intent();
        intent.setClass(MainAct.this, UserMessageActivity.class);
        startActivity(intent);
    }

    public void SearchHistoryAction(){

        requestDemandPages();

    }

    /**
     * Requests the first page of up to 15 demands with status 0, using the query string shown. It
     * expects a stored login, because getAccess_token is called on the parsed record directly.
     */
    public void requestDemandPages(){

        String localloginmessage = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);

            UserLogin userLoginInfo = JsonUtil.fromJson(localloginmessage, UserLogin.class);

            String accesstoken = userLoginInfo.getAccess_token();

            String url = Tool.requestUrl("demand/page?status=0&page=1&size=15");

            YunlinRequest yunlinrequest = new YunlinRequest();

            yunlinrequest.requestGet(getApplicationContext(), null, url, accesstoken, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String datas, int status) {
                    // The body is forwarded for any status, so SearchHistoryActivity also receives
                    // error bodies.
                    Log.i("AppLog", "==>data:" + datas);

                    Message message = new Message();
                    message.arg1 = 0;
                    message.obj = datas;
                    sendhandler.sendMessage(message);

                }

                @Override
                public void ConnectTimeoutCallBack
                        (Exception e) {
                    // message.what stays 0 here, so Exceptionhandler shows the timeout text
                    // through its non-1111 branch.
                    if (e instanceof ConnectException) {
                        Message message = new Message();

                        message.obj = getResources().getString(R.string.network_timeout_exception);
                        Exceptionhandler.sendMessage(message);
                    }
                }
            });
    }

    /**
     * Passes the raw JSON string to SearchHistoryActivity as the "demandPage" extra. This handler
     * does not parse it.
     */
    @SuppressLint("HandlerLeak")
    public  Handler sendhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


                String data = (String) msg.obj;

                Intent intent = new Intent();
                intent.putExtra("demandPage", data);
                intent.setClass(MainAct.this, SearchHistoryActivity.class);
                startActivity(intent);
        }
    };

    //协议设置
    public void showPrivacyLicenceDialog() {

        // The key defaults to true, so a fresh install shows the dialog. Only the agree button
        // writes false, so the dialog reappears on every start until the user agrees.
        boolean isfirstlogin = SpUtils.getBoolean(this,"isfirstlogin",true);

        if (isfirstlogin){
            // The dialog is shown through the fragment manager, with a title size of 45 and a body
            // size of 40 set via config callbacks. setCancelable(false) means it closes only
            // through one of its two buttons.
            new CircleDialog.Builder()
                    .setTitle(getString(R.string.alert_title_licenceprivacy))
                    .configTitle(new ConfigTitle() {
                        @Override
                        public void onConfig(TitleParams params) {
                            params.textSize = 45;
                        }
                    })
                    .setBodyView(R.layout.alert_item_text, new OnCreateBodyViewListener() {
                        @Override
                        public void onCreateBodyView(View view) {
                            TextView textView = view.findViewById(R.id.content_licenceprivacy);
                            SpannableString spannableString = new SpannableString("请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款，包括但不限于：\n" +
                                    "            为了向你提供及时通讯、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。\n" +
                                    "            你可以在“设置”中查看、变更、删除个人信息并管理你的授权。\n" +
                                    "            你可阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");
                            // new一个点击事件
                            // setSpan
                            MainAct.Clickable protocolclick = new MainAct.Clickable(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 响应事件

                                    Message msgs = new Message();
                                    // arg1 1 tells privacyhandler to open the service-agreement
                                    // page.
                                    msgs.arg1 = 1;
                                    privacyhandler.sendMessage(msgs);

                                }
                            });

                            MainAct.Clickable privacyclick = new MainAct.Clickable(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 响应事件
                                    Message msgs = new Message();
                                    // arg1 2 tells privacyhandler to open the privacy-policy page.
                                    msgs.arg1 = 2;
                                    privacyhandler.sendMessage(msgs);
                                }
                            });

                            // The spans use fixed character offsets into the string above,
                            // [151,157) and [158,164), six characters each with one character
                            // between. Editing the text shifts what they cover, and an end past
                            // the string length makes setSpan throw.
                            spannableString.setSpan(protocolclick, 151, 157, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(privacyclick, 158, 164, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            textView.setText(spannableString);
                            // Without LinkMovementMethod, the TextView would not pass touches to
                            // the ClickableSpans, and the links would not respond.
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    })
                    .configText(new ConfigText() {
                        @Override
                        public void onConfig(TextParams params) {
                            params.textSize = 40;
                        }
                    })
                    .setTextColor(Color.BLACK)
                    .setPositive(getResources().getString(R.string.alert_btn_agree), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Storing false under isfirstlogin makes later starts skip this
                            // dialog.
                            SpUtils.putBoolen(MainAct.this,"isfirstlogin",false);
                        }
                    })
                    .configPositive(new ConfigButton() {
                        @Override
                        public void onConfig(ButtonParams params) {
                            params.textColor = Color.BLUE;
                        }
                    })
                    .setNegative(getResources().getString(R.string.alert_btn_disagree), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disagreeing finishes the activity and then ends the process with
                            // System.exit(0), so the app cannot be used without agreement.
                            MainAct.this.finish();
                            System.exit(0);
                        }
                    })
                    .configNegative(new ConfigButton() {
                        @Override
                        public void onConfig(ButtonParams params) {
                            params.textColor = Color.BLACK;
                        }
                    })
                    .setCancelable(false)
                    .show(getSupportFragmentManager());
        }
    }

    /**
     * Returns true without inflating anything, so no options menu items come from here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    // 自定义ClickableSpan，为了更改TextView部分字体的颜色
    class Clickable extends ClickableSpan {
        /**
         * Receives taps on the span. Clickable is a non-static inner class, so updateDrawState can
         * call the activity's getResources.
         */
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        /**
         * 重写父类点击事件
         */
        @Override
        public void onClick(View v) {
            // Forwards the tap to the listener given to the constructor.
            mListener.onClick(v);
        }
        /**
         * 重写父类updateDrawState方法  我们可以给TextView设置字体颜色,背景颜色等等...
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the span text in the framework's holo_blue_bright colour with an underline,
            // replacing the default link styling.
            ds.setColor(getResources().getColor(android.R.color.holo_blue_bright));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Opens a web page chosen by arg1: 1 for the service agreement, 2 for the privacy policy. Any
     * other value does nothing. Each page opens in whichever app handles ACTION_VIEW for that URI.
     */
    @SuppressLint("HandlerLeak")
    public  Handler privacyhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            int sourcetype = msg.arg1;

            if(sourcetype == 1){

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.appvendor.example/user_agreement/"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }else if (sourcetype ==2){

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.appvendor.example/privacy/"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }


        }
    };

}
