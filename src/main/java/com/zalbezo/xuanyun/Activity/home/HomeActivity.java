/*
 * Shows the home screen: a banner pager filled from the home-data response, with an ImageCountView
 * indicator that follows it, and six menu entries that route by login and record state. initViews
 * builds the adapter over listdatas, wires the banner and pager listeners, asks for the home data
 * and only then hooks up the menu clicks. onTaskSuccess refills listdatas and resets the indicator
 * before notifying the adapter. A tap on a banner with a link opens it through the platform's
 * ACTION_VIEW intent.
 */
package com.zalbezo.xuanyun.activity.home;

import android.content.Intent;
import android.net.Uri;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zalbezo.xuanyun.Model.PictureObj;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.activity.login.LoginActivity;
import com.zalbezo.xuanyun.activity.login.LoginWebActivity;
import com.zalbezo.xuanyun.activity.other.OthersActivity;
import com.zalbezo.xuanyun.activity.password.PwdJsActivity;
import com.zalbezo.xuanyun.activity.password.PwdSeachActivity;
import com.zalbezo.xuanyun.activity.user.CenterActivity;
import com.zalbezo.xuanyun.activity.user.UserBeiAnActivity;
import com.zalbezo.xuanyun.activity.user.UserBeiAnStateActivity;
import com.zalbezo.xuanyun.adapter.VPAdapter;
import com.zalbezo.xuanyun.bill.ProtocolBill;
import com.zalbezo.xuanyun.utils.ImageCountView;

import java.util.ArrayList;

public class HomeActivity extends BaseProtocolActivity implements View.OnClickListener {
    private ViewPager        vp_top;
    private ImageCountView   ic_count;

    private LinearLayout     ll_home_menu_1;
    private LinearLayout     ll_home_menu_2;
    private LinearLayout     ll_home_menu_3;
    private LinearLayout     ll_home_menu_4;
    private LinearLayout     ll_home_menu_5;
    private LinearLayout     ll_home_menu_6;

    /**
     * The same list object is given to VPAdapter and is only ever cleared and refilled, never
     * reassigned.
     */
    private ArrayList<PictureObj> listdatas = new ArrayList<>();
    private VPAdapter        vpAdapter;

    public HomeActivity() {
        super(R.layout.act_home, true);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_home_title);

        vp_top = findViewById(R.id.vp_top);
        ic_count = findViewById(R.id.ic_count);

        ll_home_menu_1 = findViewById(R.id.ll_home_menu_1);
        ll_home_menu_2 = findViewById(R.id.ll_home_menu_2);
        ll_home_menu_3 = findViewById(R.id.ll_home_menu_3);
        ll_home_menu_4 = findViewById(R.id.ll_home_menu_4);
        ll_home_menu_5 = findViewById(R.id.ll_home_menu_5);
        ll_home_menu_6 = findViewById(R.id.ll_home_menu_6);
    }

    @Override
    public void initViews() {
        // Relies on findIds having run first, since vp_top and ic_count are used here.
        vpAdapter = new VPAdapter(HomeActivity.this, listdatas);
        vpAdapter.setOnCustomListener(new BaseListAdapter.OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                // Only a tap on iv_pic with a non-empty link url leads anywhere; position indexes
                // listdatas directly.
                if (v.getId() == R.id.iv_pic) {
                    if (!TextUtils.isEmpty(listdatas.get(position).getLinkurl())) {
                        link(listdatas.get(position).getLinkurl());
                    }
                }
            }
        });
        vp_top.setAdapter(vpAdapter);
        vp_top.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ViewPager reports the leftmost visible page here, so the indicator tracks that
                // page while a drag is still in progress.
                ic_count.setSelectOrder(position);
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        // The reply comes back through onTaskSuccess, which this class handles only for the code
        // rq_get_home.
        getHome();
        initEvent();
    }

    // 获取首页数据
    private void getHome() {
        ProtocolBill.getInstance().getHome(this, this);
    }

    private void initEvent() {
        ll_home_menu_1.setOnClickListener(this);
        ll_home_menu_2.setOnClickListener(this);
        ll_home_menu_3.setOnClickListener(this);
        ll_home_menu_4.setOnClickListener(this);
        ll_home_menu_5.setOnClickListener(this);
        ll_home_menu_6.setOnClickListener(this);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Replies with any other request code are ignored.
        if ("rq_get_home".equals(result.getRequest_code())) {
            ArrayList<PictureObj> objs = (ArrayList<PictureObj>) result.getResult();
            // Clearing first means a null or empty reply leaves the pager empty instead of showing
            // the previous banners.
            listdatas.clear();
            if (objs != null) {
                listdatas.addAll(objs);
            }
            // For example, 3 pictures give a count of 3 with the first selected, while null or an
            // empty list gives a count of 0 with no selection set.
            if (objs == null || objs.size() == 0) {
                ic_count.setCountNum(0);
            } else {
                ic_count.setCountNum(objs.size());
                ic_count.setSelectOrder(0);
            }
            // Notified only after the list is fully refilled, so the adapter never sees a
            // half-built list.
            vpAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Menus 1 to 3 open OthersActivity with "2", "3" and "1" in that order, so the string does
        // not follow the menu number.
        switch (v.getId()) {
            case R.id.ll_home_menu_1:
                startActivity(OthersActivity.class, "2");
                break;
            case R.id.ll_home_menu_2:
                startActivity(OthersActivity.class, "3");
                break;
            case R.id.ll_home_menu_3:
                startActivity(OthersActivity.class, "1");
                break;
            case R.id.ll_home_menu_4:
                // Menu 4 opens CenterActivity for a logged-in user and otherwise the login page.
                if (getNowUser() != null) {
                    startActivity(CenterActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            // Menus 5 and 6 share the same routing and differ only in the page for record status
            // "2". With no user the login page opens, and with ismember "0" LoginWebActivity
            // opens. A null, empty or "0" record status opens UserBeiAnActivity. Any other status,
            // for example "1", opens UserBeiAnStateActivity.
            case R.id.ll_home_menu_5:
                if (getNowUser() == null) {
                    startActivity(LoginActivity.class);
                } else {
                    if (getNowUser().getIsmember().equals("0")) {
                        // 用户是游客
                        startActivity(LoginWebActivity.class);
                    } else {
                        if (TextUtils.isEmpty(getNowUser().getRecordstatus()) || "0".equals(getNowUser().getRecordstatus())) {
                            startActivity(UserBeiAnActivity.class);
                        } else if ("2".equals(getNowUser().getRecordstatus())) {
                            // Menu 5's target for record status "2"; menu 6 opens PwdSeachActivity
                            // at the same point.
                            startActivity(PwdJsActivity.class);
                        } else {
                            startActivity(UserBeiAnStateActivity.class);
                        }
                    }
                }
                break;
            case R.id.ll_home_menu_6:
                if (getNowUser() == null) {
                    startActivity(LoginActivity.class);
                } else {
                    if (getNowUser().getIsmember().equals("0")) {
                        // 用户是游客
                        startActivity(LoginWebActivity.class);
                    } else {
                        if (TextUtils.isEmpty(getNowUser().getRecordstatus()) || "0".equals(getNowUser().getRecordstatus())) {
                            startActivity(UserBeiAnActivity.class);
                        } else if ("2".equals(getNowUser().getRecordstatus())) {
                            startActivity(PwdSeachActivity.class);
                        } else {
                            startActivity(UserBeiAnStateActivity.class);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Called only with a non-empty link url from the banner listener; the url is handed to the
     * platform as is.
     */
    private void link(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
}
