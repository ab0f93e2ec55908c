/*
 * Hosts the main two-tab screen when a saved login exists, and otherwise sends the user to the
 * startup screen. On creation it checks the stored login JSON in SpUtils. With a login it builds a
 * FragmentTabHost and a ViewPager that copy each other's selection, caches the account record, and
 * asks the server for the latest version, prompting for an update when the installed build is
 * older. Network callbacks pass their results to Handlers built on the main thread, which show
 * toasts or dialogs or open the next activity. The search-history path fetches a page of demands
 * before it opens its screen.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.zalbezo.xuanyun.fragments.LockSmithFragments;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private FragmentTabHost mTabHost;
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList;
    /**
     * Tab fragment classes. Index i here must match index i in mFragment, mTitles and mImages,
     * because initView walks all four arrays with one counter up to mFragment.length.
     */
    private Class[] mCLASS = {LockSmithFragments.class, CircuitsFraments.class};
    private Class[] mClass = {LockSmithFragments.class, CircuitsFraments.class};
    /**
     * These instances go to the ViewPager adapter, while the tab host is given the classes in
     * mCLASS instead.
     */
    private Fragment[] mFragment = {new LockSmithFragments(), new CircuitsFraments()};
    private int[] mTitles = {R.string.lock_datas, R.string.repair_datas};
    private int[] mImages = {R.drawable.tab_local_smith, R.drawable.tab_auto_repair};

    private LinearLayout headermain;
    /**
     * Set in onCreate to a pdf folder under the app's private files directory.
     */
    private String localsavepath = "";

    /**
     * Shows the network notice for a request that timed out or failed.
     */
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler()
    {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(getApplicationContext(), R.string.network_timeout_exception, Toast.LENGTH_LONG).show();
        };
    };

    /**
     * Receives the parsed VersionInfo from requestVersionUpdate. The Handler is built during
     * construction on the main thread, so the dialog is shown there whatever thread the request
     * callback ran on.
     */
    @SuppressLint("HandlerLeak")
    private Handler updatehandler = new Handler()
    {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VersionInfo backdata = (VersionInfo)msg.obj;
            if (backdata == null) {
                return; // an empty answer holds no version
            }
            int versioncode = backdata.getCode();
            String versionname = backdata.getName();
            final String downloadurl = backdata.getDownloadUrl();
            String description = backdata.getDescription();
            // A forced update shows a single button, and an optional one puts a cancel button
            // before it.
            boolean isforce = backdata.isForcible();
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                // Example: installed versionCode 5 and server code 7 shows a prompt, while equal
                // codes or an older server code show nothing.
                int currentcode = packageInfo.versionCode;
                String currentname = packageInfo.versionName;

                Log.e("appdebug", "requestVersionUpdate--->versioncode:" + currentcode + "--->versionname:" + currentname);
                // Only prompt when the server has a newer build than the installed one
                if (currentcode < versioncode)
                {
                    if(isforce)
                    {
                        new AlertView.Builder()
                            .setContext(MainActivity.this)
                            .setStyle(AlertView.Style.Alert)
                            .setTitle(getResources().getString(R.string.app_update_available) + " " + versionname)
                            .setMessage(description)
                                .setDestructive(getResources().getString(R.string.update_ok))
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    // The forced dialog has only the update button, at position 0,
                                    // and tapping it opens the download link with an ACTION_VIEW
                                    // intent.
                                    if(position == 0)
                                    {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri content_url = Uri.parse(downloadurl);
                                        intent.setData(content_url);
                                        startActivity(intent);
                                    }
                                }
                            })
                            .build()
                            .show();
                    }
                    else
                    {
                        new AlertView.Builder()
                                .setContext(MainActivity.this)
                                .setStyle(AlertView.Style.Alert)
                                .setTitle(getResources().getString(R.string.app_update_available) + " " + versionname)
                                .setMessage(description)
                                .setDestructive(getResources().getString(R.string.update_cancel),
                                        getResources().getString(R.string.update_ok))
                                .setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        // Cancel was passed first and update second, so only
                                        // position 1 opens the download link and position 0 does
                                        // nothing here.
                                        if(position == 1)
                                        {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            Uri content_url = Uri.parse(downloadurl);
                                            intent.setData(content_url);
                                            startActivity(intent);
                                        }
                                    }
                                })
                                .build()
                                .show();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the app's own package lookup fails, the exception is only printed and no
                // prompt appears.
                e.printStackTrace();
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.i("apptrace","MainActivity--->onCreate");

        localsavepath = getApplicationContext().getFilesDir()+"/yunling/pdf/";
        // Login routing runs before the version check. The check sends its own request only when a
        // saved login parses, so a launch without one skips it.
        gotoLoginOrmain();
        requestVersionUpdate();
    }

    private void gotoLoginOrmain()
    {
        // Only the presence of the saved login JSON decides the route. Its content is not parsed
        // here, so any stored value leads to gotoMain.
        String yunlinmessage = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        if(yunlinmessage != null)
        {
            gotoMain();
        }
        else
        {
            gotoLoginAction();
        }
    }

    private void gotoMain()
    {
        // Tabs and pager must exist before initEvent attaches listeners to them. The account
        // refresh does not depend on the views.
        init();
        initRecord();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.i("apptrace","MainActivity--->onPostResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("apptrace","MainActivity--->onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("apptrace","MainActivity--->onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("apptrace","MainActivity--->onDestroy");
    }

    /**
     * Refreshes the cached account record. With a parsable saved login it fetches the account
     * endpoint using the saved access token and stores the raw body under localuserrecord,
     * whatever the status code.
     */
    public void initRecord()
    {
        String yunlinmessage = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin userlogin = JsonUtil.fromJson(yunlinmessage, UserLogin.class);
        if(userlogin != null)
        {
            String accesstoken = userlogin.getAccess_token();
            String accounturl = Tool.requestUrl("account");
            YunlinRequest requestaccount = new YunlinRequest();
            requestaccount.requestGet(getApplicationContext(), null, accounturl, accesstoken, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int status) {
                    SpUtils.remove(getApplicationContext(), "localuserrecord");
                    SpUtils.putString(getApplicationContext(), "localuserrecord", data);
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    // Timeouts post an empty Message, because Exceptionhandler ignores its
                    // contents and only shows the network notice.
                    Message msg = new Message();
                    Exceptionhandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Asks the server for the latest version when a parsable login is saved. Without one, nothing
     * is requested.
     */
    public void requestVersionUpdate()
    {
        String yunlinmessage = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin userlogin = JsonUtil.fromJson(yunlinmessage, UserLogin.class);
        if(userlogin != null)
        {
            String accesstoken = userlogin.getAccess_token();
            String versionurl = Tool.requestUrl("/version/latest?appId=YOUR_APP_ID");
            YunlinRequest requestversion = new YunlinRequest();
            requestversion.requestGet(getApplicationContext(), null, versionurl, accesstoken, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int status) {
                    Log.i("appdebug","requestVersionUpdate--->data:" + data);
                    // Only a 200 body is parsed as VersionInfo. Any other status shows the raw
                    // body as an error toast, sent through runOnUiThread so the toast is built on
                    // the main thread.
                    if(status == 200)
                    {
                        Gson gson = new Gson();
                        // Gson returns null for an empty body, and updatehandler drops a null.
                        VersionInfo info = gson.fromJson(data, new TypeToken<VersionInfo>(){}.getType());
                        Message msg = new Message();
                        msg.obj = info;
                        updatehandler.sendMessage(msg);
                    }
                    else
                    {
                        runOnUiThread(() -> Toasty.error(MainActivity.this,data,Toast.LENGTH_LONG).show());
                    }
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    Message msg = new Message();
                    Exceptionhandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Opens StartUpActivity with FLAG_ACTIVITY_CLEAR_TOP, so if that activity is already in the
     * task, the activities above it are finished rather than a new copy being stacked. This
     * activity is not finished here.
     */
    public void gotoLoginAction()
    {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(MainActivity.this, StartUpActivity.class);
        startActivity(intent);
    }

    private void init() {
        initView();
        initEvent();
    }

    private void initView() {
        mTabHost = findViewById(android.R.id.tabhost);
        mViewPager = findViewById(R.id.view_pager);
        Log.i("apptrace","MainActivity--->initView");

        mFragmentList = new ArrayList<>();

        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // Removes the default separators drawn between tab indicators.
        mTabHost.getTabWidget().setDividerDrawable(null);
        for (int i = 0; i < mFragment.length; i++) {
            // The tab tag is the localized title text, so onTabChanged receives that text as
            // tabId, while selection syncing uses the index.
            TabHost.TabSpec ts = mTabHost.newTabSpec(getString(mTitles[i])).setIndicator(getTabView(i));
            mTabHost.addTab(ts, mCLASS[i], null);
            mFragmentList.add(mFragment[i]);
            // Child i is the indicator just added, so each indicator gets a white background.
            mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.WHITE);

        }

        // The adapter serves the pre-built mFragment instances by position, so page i lines up
        // with tab i.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        });
    }

    /**
     * Builds tab index's indicator from the tab_item layout with icon mImages[index] and label
     * mTitles[index]. Because it inflates with a null parent, the layout root's layout_ attributes
     * are not applied.
     */
    private View getTabView(int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item, null);

        ImageView iv = view.findViewById(R.id.image);

        TextView tv = view.findViewById(R.id.title);

        iv.setImageResource(mImages[index]);

        tv.setText(getString(mTitles[index]));

        return view;
    }

    private void initEvent() {

        // The tab listener and the page listener each copy the other's index, so tab i and page i
        // stay selected together whichever one the user touches.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                Log.i("apptrace","MainActivity--->initEvent--->onTabChanged-->tabId:"+tabId);
                mTabHost.clearAnimation();
                mViewPager.setCurrentItem(mTabHost.getCurrentTab());

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i("apptrace","MainActivity--->initEvent--->onPageScrolled-->position:"+position);

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("apptrace","MainActivity--->initEvent--->onPageSelected-->position:"+position);
                mTabHost.clearAnimation();
                mTabHost.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i("apptrace","MainActivity--->initEvent--->onPageScrollStateChanged-->state:"+state);

            }
        });

    }

    @Override
    public void onBackPressed() {
        Log.i("appdebug","MainActivity--->onBackPressed");
        // Back first closes an open start-edge drawer and only otherwise falls through to the
        // default back behavior.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource, so this class adds no items of its
        // own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("appdebug","MainActivity--->onOptionsItemSelected");
        // action_settings is consumed without any action, and other ids go to the default
        // handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void gotoDeposit() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, DepositActivity.class);
        startActivity(intent);
    }

    public void gotoChangePasswordAction() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    public void gotoAccount() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, PersonUserAccount.class);
        startActivity(intent);
    }

    public void promotionAction() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, PersonUserPromition.class);
        startActivity(intent);
    }

    public void aboutAction() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * The View parameter matches the signature of an XML onClick handler and is not read.
     */
    public void userShowAction(View view)
    {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, UserMessageActivity.class);
        startActivity(intent);
    }

    /**
     * Search history opens only after the demand request answers, and the screen receives that
     * reply.
     */
    public void SearchHistoryAction() {
        requestDemandPages();
    }

    /**
     * Fetches the first page of up to 15 demands with status 0, using the access token from the
     * saved login.
     */
    public void requestDemandPages() {

        String jsonlogindata = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin userlogin = JsonUtil.fromJson(jsonlogindata, UserLogin.class);
        String accesstoken = userlogin.getAccess_token();
        String demandurl = Tool.requestUrl("demand/page?status=0&page=1&size=15");
        YunlinRequest requestdemand = new YunlinRequest();
        requestdemand.requestGet(getApplicationContext(), null, demandurl, accesstoken, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data, int status) {
                Log.i("appdebug", "==>data:" + data);
                // Every reply is forwarded unchanged, whatever its status code.
                Message msg = new Message();
                msg.arg1 = 0;
                msg.obj = data;
                sendhandler.sendMessage(msg);
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {

                Message msg = new Message();
                Exceptionhandler.sendMessage(msg);
            }
        });
    }

    /**
     * Runs on the main thread and opens SearchHistoryActivity with the raw reply under the extra
     * key demandPage.
     */
    @SuppressLint("HandlerLeak")
    public Handler sendhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String senddata = (String)msg.obj;

            Intent intent = new Intent();
            intent.putExtra("demandPage",senddata);
            intent.setClass(MainActivity.this, SearchHistoryActivity.class);
            startActivity(intent);
        };
    };
}
