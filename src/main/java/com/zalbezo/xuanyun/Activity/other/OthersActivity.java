/*
 * Lets the user narrow a vehicle down by area, then brand, then model, then model year through one
 * popup, and then shows the market details for the chosen year as HTML in a web view. The area
 * list starts from an application-level cache picked by act_type; if that cache is empty, the
 * first tap on the area bar requests the filter tree from the server and writes the result back
 * into the cache. Each level's selection is kept as an index (sel_item_1 to sel_item_4) into one
 * of four lists, and each list is refilled from the chosen parent item's child list. A change at
 * one level clears every level below it. Picking a year sends a detail request, and its success or
 * failure callback updates the car text or shows a login or membership dialog.
 */
package com.zalbezo.xuanyun.activity.other;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DialogUtil;
import com.zenmelia.teamlibrary.widgets.FragmentWebView;
import com.zalbezo.xuanyun.Model.AreaObj;
import com.zalbezo.xuanyun.Model.BigPicObj;
import com.zalbezo.xuanyun.Model.BrandObj;
import com.zalbezo.xuanyun.Model.Carobj;
import com.zalbezo.xuanyun.Model.YearObj;
import com.zalbezo.xuanyun.Model.ZXDetailObj;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.XYApplication;
import com.zalbezo.xuanyun.activity.login.LoginActivity;
import com.zalbezo.xuanyun.activity.login.LoginWebActivity;
import com.zalbezo.xuanyun.adapter.PopAdapter;
import com.zalbezo.xuanyun.adapter.PopBrandAdapter;
import com.zalbezo.xuanyun.adapter.PopCarAdapter;
import com.zalbezo.xuanyun.adapter.PopYearAdapter;
import com.zalbezo.xuanyun.bill.ProtocolBill;

import java.util.ArrayList;

/**
 * 功能：查看其他车型行情参数
 */
public class OthersActivity extends BaseProtocolActivity implements View.OnClickListener {
    /**
     * Area rows. Their elements are added from the application cache, so the setSel flags set here
     * stay on those shared objects until onDestroy clears them.
     */
    private ArrayList<AreaObj> listdata = new ArrayList<AreaObj>();
    /**
     * Brand, model and year rows. Each is cleared and refilled with addAll from the selected
     * parent item's brand, model or year list.
     */
    private ArrayList<BrandObj> listdata2 = new ArrayList<BrandObj>();
    private ArrayList<Carobj> listdata3 = new ArrayList<Carobj>();
    private ArrayList<YearObj> listdata4 = new ArrayList<YearObj>();
    private ListView lv_pop;
    private View v_line;
    private ListView lv_pop_type2;
    private PopupWindow pop_filter;
    private LinearLayout ll_others_area;
    private TextView tv_area;
    private TextView tv_brands;
    private LinearLayout ll_others_brands;
    private ImageView iv_brands;
    private TextView tv_car_type;
    private LinearLayout ll_others_car_type;
    private ImageView iv_car_type;
    private PopAdapter adapter;
    private PopBrandAdapter adapter2;
    private PopCarAdapter adapter3;
    private PopYearAdapter adapter4;
    /**
     * Which level the popup shows: 1 areas, 2 brands, 3 models with the year list beside them. The
     * item-click listener reads it to know which level was tapped.
     */
    private int type = 1;
    /**
     * Index into listdata of the chosen area, or -1 when none is chosen. sel_item_2 to sel_item_4
     * do the same for listdata2 to listdata4, and each is reset to -1 whenever a level above it
     * changes.
     */
    private int sel_item_1 = -1;
    private int sel_item_2 = -1;
    private int sel_item_3 = -1;
    private int sel_item_4 = -1;
    /**
     * The year index is kept here while the detail request runs. It is committed to sel_item_4
     * only in the success callback, so a failed request leaves the previous year marked.
     */
    private int temp_item = -1;//点击年款的position
    /**
     * In findIds only "1" and "3" have their own title and cache, and every other value falls to
     * the default branch. onTaskSuccess writes back to caches only for "1", "2" and "3".
     */
    private String act_type = "1";//车类型
    private FragmentWebView webView;//内容
    private ImageView iv_default;

    /**
     * The layout id is handed to the base activity, which inflates it.
     */
    public OthersActivity() {
        super(R.layout.act_others);
    }

    @Override
    public void getIntentData() {
        // Without a serializable "data" extra, the default "1" stays in effect.
        if (getIntent() != null && null != getIntent().getExtras() && null != getIntent().getExtras().getSerializable("data")) {
            act_type = (String) getIntent().getExtras().getSerializable("data");
        }
    }

    @Override
    public void findIds() {
        // The list is cleared before the cached areas are added, so a repeated call does not
        // duplicate rows.
        listdata.clear();
        switch (act_type) {
            case "1":
                initTitle(R.string.ui_home_menu_3);
                listdata.addAll(XYApplication.getAreaobjs1());
                break;
            case "3":
                initTitle(R.string.ui_home_menu_2);
                listdata.addAll(XYApplication.getAreaobjs3());
                break;
            default:
                initTitle(R.string.ui_home_menu_1);
                listdata.addAll(XYApplication.getAreaobjs2());
                break;
        }
        // The left icon reports to this activity's onClick, where the im_left case finishes the
        // screen.
        mTitle.setLeftIcon(R.drawable.ic_arrow_left, this);
        tv_area = findViewById(R.id.tv_area);
        tv_brands = findViewById(R.id.tv_brands);
        tv_car_type = findViewById(R.id.tv_car_type);
        ll_others_area = findViewById(R.id.ll_others_area);//全国
        ll_others_brands = findViewById(R.id.ll_others_brands);//品牌
        iv_brands = findViewById(R.id.iv_brands);//品牌右下角
        ll_others_car_type = findViewById(R.id.ll_others_car_type);//车型
        iv_car_type = findViewById(R.id.iv_car_type);//车型右下角
        //图片链接打开大图
        webView = new FragmentWebView(this, new FragmentWebView.WebViewCallBack() {
            @Override
            public boolean urlCallBack(WebView web, String url) {
                if (url.contains("?type=img")) {
                    ArrayList<BigPicObj> picObjs = new ArrayList<>();
                    BigPicObj obj = new BigPicObj();
                    obj.setUrl(url.replace("?type=img", ""));
                    picObjs.add(obj);
                    startActivity(BigPhotoActivity.class, picObjs);
                    return true;
                }
                return false;
            }
        });
        iv_default = findViewById(R.id.iv_default);
    }

    @Override
    public void initViews() {
        // The brand and car-type controls start dimmed to half opacity. They become fully opaque
        // once the level above is chosen, and onClick ignores taps on them until then.
        tv_brands.setAlpha((float) .5);
        tv_car_type.setAlpha((float) .5);
        iv_brands.setAlpha((float) .5);
        iv_car_type.setAlpha((float) .5);
        initEvent();
    }

    private void initEvent() {
        ll_others_area.setOnClickListener(this);
        ll_others_brands.setOnClickListener(this);
        ll_others_car_type.setOnClickListener(this);
    }

    /**
     * 过滤信息查询
     */
    private void getFilterMsg() {
        // act_type selects which vehicle category's filter tree is requested.
        ProtocolBill.getInstance().getFilterMsg(this, this, act_type);
    }

    /**
     * 查看明细
     *
     * @param isfree     是否免费查看
     */
    private void getFilterDetail(String carmodelid, String code, String isfree) {
        // carmodelid and isfree come from the selected model and year rows, and code comes from
        // the year row.
        ProtocolBill.getInstance().getFilterDetail(this, this, act_type, carmodelid, code, isfree);
    }

    @Override
    public void onTaskFail(BaseModel result) {
        // For a failed detail request, msgtype "3" shows a membership prompt that opens
        // LoginWebActivity. msgtype "1" shows the server's message with only a confirm button and
        // opens LoginActivity with "1". Any other failure goes to the base handler.
        if ("rq_get_filter_detail".equals(result.getRequest_code()) && "3".equals(result.getMsgtype())) {
            DialogUtil.getAlertDialog(this, "", getResources().getString(R.string.ui_read_need_huiyuan),
                    getResources().getString(R.string.ui_sure), getResources().getString(R.string.ui_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            startActivity(LoginWebActivity.class);
                        }
                    }).show();
        } else if ("rq_get_filter_detail".equals(result.getRequest_code()) && "1".equals(result.getMsgtype())) {//需要登录
            DialogUtil.getAlertDialog(this, "", result.getMsg(),
                    getResources().getString(R.string.ui_sure), null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            startActivity(LoginActivity.class,"1");
                        }
                    }).show();
        } else
            super.onTaskFail(result);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // The server's areas replace listdata in place, so the adapter sees the same list.
        // showChangePop must run before adapter.notifyDataSetChanged, because on the first show it
        // is what creates the adapter. A null or empty result changes nothing.
        if ("rq_get_filter".equals(result.getRequest_code())) {
            ArrayList<AreaObj> objs = (ArrayList<AreaObj>) result.getResult();
            if (objs != null && objs.size() != 0) {
                listdata.clear();
                listdata.addAll(objs);
                type = 1;
                showChangePop();
                adapter.notifyDataSetChanged();
                // The fresh list is copied into the cache for this category, so later visits fill
                // listdata from the cache and skip the request.
                switch (act_type) {
                    case "1":
                        XYApplication.getXYInstance().areaobjs1.clear();
                        XYApplication.getXYInstance().areaobjs1.addAll(objs);
                        break;
                    case "2":
                        XYApplication.getXYInstance().areaobjs2.clear();
                        XYApplication.getXYInstance().areaobjs2.addAll(objs);
                        break;
                    case "3":
                        XYApplication.getXYInstance().areaobjs3.clear();
                        XYApplication.getXYInstance().areaobjs3.addAll(objs);
                        break;
                }
            }
        } else if ("rq_get_filter_detail".equals(result.getRequest_code())) {
            ZXDetailObj zxDetailObj = (ZXDetailObj) result.getResult();
            iv_default.setVisibility(View.GONE);
            // The old year loses its flag before temp_item replaces sel_item_4, because sel_item_4
            // is what locates the flagged row. The car text then becomes the model name, a space
            // and the year label, for example "X 2019".
            if (sel_item_4 != -1)
                listdata4.get(sel_item_4).setSel(false);
            sel_item_4 = temp_item;
            if (sel_item_4 != -1) {
                listdata4.get(sel_item_4).setSel(true);
                tv_car_type.setText(listdata3.get(sel_item_3).getName() + " " + listdata4.get(sel_item_4).getLabel());
                adapter4.notifyDataSetChanged();
            }
            if (zxDetailObj != null && !"".equals(zxDetailObj)) {
                String htmlData = zxDetailObj.getDatainfo();
                // &amp; is decoded after &quot;, &lt; and &gt;, so "&amp;lt;" ends up as "&lt;"
                // rather than "<". The last replace stretches every image to the page width.
                htmlData = htmlData.replaceAll("&quot;", "\"").
                        replaceAll("&lt;", "<").
                        replaceAll("&gt;", ">").
                        replaceAll("&amp;", "&").
                        replaceAll("&qpos;", "'").
                        replaceAll("&nbsp;", " ").

                        replace("<img", "<img width=\"100%\"");//设置图片宽度为匹配屏幕
                // The decoded HTML, with images widened, is loaded into the FragmentWebView.
                webView.loadData(htmlData);
            } else {
                // When the detail object is missing, a toast is shown and the web view keeps its
                // earlier content.
                showToast(R.string.ui_others_car_no_msg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The area bar fetches the filter tree when listdata is empty and otherwise opens the
        // popup. The brand and car bars open the popup only after the level above has a selection.
        switch (v.getId()) {
            case R.id.ll_others_area:
                if (listdata.size() == 0) {
                    getFilterMsg();
                } else {
                    type = 1;
                    showChangePop();
                }
                break;
            case R.id.ll_others_brands:
                if (sel_item_1 != -1) {
                    type = 2;
                    showChangePop();
                }
                break;
            case R.id.ll_others_car_type:
                if (sel_item_2 != -1) {
                    type = 3;
                    showChangePop();
                }
                break;
            case R.id.im_left:
                finish();
                break;
        }
    }

    /**
     * 全国 品牌 车型 弹窗
     */
    private void showChangePop() {
        // The popup, its views, adapters and listeners are built on the first call only. Later
        // calls reuse them and just switch which adapter lv_pop shows.
        if (null == pop_filter) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
            lv_pop = view.findViewById(R.id.lv_pop);
            v_line = view.findViewById(R.id.v_line);
            lv_pop_type2 = view.findViewById(R.id.lv_pop_type2);
            adapter = new PopAdapter(this, listdata);
            lv_pop.setAdapter(adapter);
            lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // type is the level that was on screen when the row was tapped.
                    switch (type) {
                        case 1:
                            // Tapping the already-chosen area keeps all lower selections. Choosing
                            // a different area unflags the brand, model and year rows before their
                            // indices are reset, because the indices are what locate those rows,
                            // and then loads the new area's brands.
                            if (sel_item_1 != position) {
                                if (sel_item_2 != -1)
                                    listdata2.get(sel_item_2).setSel(false);
                                if (sel_item_3 != -1)
                                    listdata3.get(sel_item_3).setSel(false);
                                if (sel_item_4 != -1)
                                    listdata4.get(sel_item_4).setSel(false);
                                //刷新brands
                                sel_item_2 = -1;
                                sel_item_3 = -1;
                                sel_item_4 = -1;
                                tv_car_type.setAlpha((float) .5);
                                iv_car_type.setAlpha((float) .5);
                                tv_brands.setText(R.string.ui_others_brands);
                                tv_car_type.setText(R.string.ui_others_car_type);

                                if (sel_item_1 != -1)
                                    listdata.get(sel_item_1).setSel(false);
                                sel_item_1 = position;
                                listdata2.clear();
                                listdata2.addAll(listdata.get(sel_item_1).getBrandlist());
                                listdata.get(position).setSel(true);
                                tv_area.setText(listdata.get(sel_item_1).getName());
                                adapter.notifyDataSetChanged();
                            }
                            if (sel_item_1 != -1) {
                                tv_brands.setAlpha(1);
                                iv_brands.setAlpha(1);
                            }
                            // Dismissing and reopening with type 2 moves the user straight on to
                            // the brand list. The brand case does the same with type 3 to show the
                            // models.
                            if (pop_filter != null)
                                pop_filter.dismiss();
                            type = 2;
                            showChangePop();
                            break;
                        case 2:
                            if (sel_item_2 != position) {
                                if (sel_item_3 != -1)
                                    listdata3.get(sel_item_3).setSel(false);
                                if (sel_item_4 != -1)
                                    listdata4.get(sel_item_4).setSel(false);
                                //刷新car
                                sel_item_3 = -1;
                                sel_item_4 = -1;
                                tv_car_type.setText(R.string.ui_others_car_type);

                                if (sel_item_2 != -1)
                                    listdata2.get(sel_item_2).setSel(false);
                                sel_item_2 = position;
                                listdata3.clear();
                                listdata3.addAll(listdata2.get(sel_item_2).getModellist());
                                listdata2.get(position).setSel(true);
                                tv_brands.setText(listdata2.get(sel_item_2).getName());
                                adapter2.notifyDataSetChanged();
                            }
                            if (sel_item_2 != -1) {
                                tv_car_type.setAlpha(1);
                                iv_car_type.setAlpha(1);
                            }
                            if (pop_filter != null)
                                pop_filter.dismiss();
                            type = 3;
                            showChangePop();
                            break;
                        case 3:
                            // Choosing a model does not close the popup. It refills the year
                            // column beside it and clears any year selection, so a year can be
                            // picked next.
                            if (sel_item_3 != position) {
                                if (sel_item_3 != -1)
                                    listdata3.get(sel_item_3).setSel(false);
                                if (sel_item_4 != -1)
                                    listdata4.get(sel_item_4).setSel(false);
                                //刷新year
                                sel_item_3 = position;
                                sel_item_4 = -1;
                                listdata4.clear();
                                listdata4.addAll(listdata3.get(sel_item_3).getYearlist());
                                adapter4.notifyDataSetChanged();
                                tv_car_type.setText(R.string.ui_others_car_type);

                                listdata3.get(position).setSel(true);
                                adapter3.notifyDataSetChanged();
                            }
                            break;
                    }
                }
            });

            adapter2 = new PopBrandAdapter(this, listdata2);
            adapter3 = new PopCarAdapter(this, listdata3);

            adapter4 = new PopYearAdapter(this, listdata4);
            lv_pop_type2.setAdapter(adapter4);
            lv_pop_type2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // When no model is selected, which can only happen if the brand has no models,
                    // year taps just show a toast.
                    if (sel_item_3 == -1)
                        showToast(R.string.ui_others_msg);
                    else {
                        temp_item = position;
                        // The year index is passed as temp_item and the popup closes. The title
                        // and year flags change only when the detail response arrives.
                        getFilterDetail(listdata3.get(sel_item_3).getId(),
                                listdata4.get(temp_item).getCode(), listdata4.get(temp_item).getIsfree());
                        if (pop_filter != null)
                            pop_filter.dismiss();
                    }
                }
            });
            // Full-screen and focusable, so the popup takes input while shown.
            pop_filter = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        // The year column is hidden by default, and only the model level shows it again.
        v_line.setVisibility(View.GONE);
        lv_pop_type2.setVisibility(View.GONE);
        switch (type) {
            case 1: //全国
                lv_pop.setAdapter(adapter);
                break;
            case 2: //品牌
                lv_pop.setAdapter(adapter2);
                adapter2.notifyDataSetChanged();
                break;
            case 3: //车型
                // On reaching the model level with no model chosen, the first model is selected
                // and its years are loaded. An empty model list leaves sel_item_3 at -1 and the
                // year column empty.
                if (sel_item_3 == -1) {//默认选择
                    listdata4.clear();
                    if (listdata3 != null && listdata3.size() != 0) {
                        sel_item_3 = 0;
                        listdata3.get(0).setSel(true);
                        listdata4.addAll(listdata3.get(0).getYearlist());
                    }
                    adapter4.notifyDataSetChanged();
                }
                v_line.setVisibility(View.VISIBLE);
                lv_pop_type2.setVisibility(View.VISIBLE);
                lv_pop.setAdapter(adapter3);
                adapter3.notifyDataSetChanged();
                break;
        }
        // A translucent background together with outside touches lets a tap outside the list close
        // the popup.
        pop_filter.setOutsideTouchable(true);
        //点击外部关闭
        pop_filter.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        // The popup is anchored below the area bar for all three levels.
        pop_filter.showAsDropDown(ll_others_area, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Walks the whole tree reachable from listdata and clears the sel flag at every level, so
        // the objects shared with the application cache start unselected on the next visit.
        // listdata2 to listdata4 are reused as the loop's current lists.
        for (int i = 0; i < listdata.size(); i++) {
            listdata.get(i).setSel(false);
            listdata2 = listdata.get(i).getBrandlist();
            for (int j = 0; j < listdata2.size(); j++) {
                listdata2.get(j).setSel(false);
                listdata3 = listdata2.get(j).getModellist();
                for (int k = 0; k < listdata3.size(); k++) {
                    listdata3.get(k).setSel(false);
                    listdata4 = listdata3.get(k).getYearlist();
                    for (int m = 0; m < listdata4.size(); m++) {
                        listdata4.get(m).setSel(false);
                    }
                }
            }
        }
    }
}
