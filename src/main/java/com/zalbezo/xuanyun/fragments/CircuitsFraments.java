/*
 * Builds a home tab with a rotating banner, a row of shortcut tiles that open other screens, and
 * two horizontal category lists filled from the server or from a cache written the same day. Each
 * onStart wires the views and rebuilds the adapters, and then initCacheData either replays the
 * cached JSON or sends two GET requests, one for category 12 and one for category 8. The results
 * come back as Messages, with the response code in what and the JSON body in obj. The list
 * Handlers parse each body into the shared lists zhenjiaonetcategory and repairnetcategory and
 * refresh the adapters. Item taps are also sent as Messages, and the click Handlers look the
 * tapped entry up in those same lists. initRecycleView has to run before initCacheData because the
 * list Handlers use the adapters, spinners and RecyclerViews that it assigns.
 */
package com.zalbezo.xuanyun.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sdsmdg.tastytoast.TastyToast;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalbezo.xuanyun.Activity.AutoRepair.AutoRepairRecycleActivity;
import com.zalbezo.xuanyun.Activity.AutoRepair.CircuitsVinAcitivity;
import com.zalbezo.xuanyun.Activity.AutoRepair.QixiubaoyangRecycleActivity;
import com.zalbezo.xuanyun.Activity.AutoRepair.VinFaultCodeActivity;
import com.zalbezo.xuanyun.Adapter.RecyAdapter;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.NetData.netCategory;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.EnumDefine;
import com.zalbezo.xuanyun.Tools.Tool;
import com.zalbezo.xuanyun.imageLoader.GlideImageLoader;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Besides being the tab's Fragment, this class is the banner's click listener: initBanner passes
 * this to setOnBannerListener.
 */
public class CircuitsFraments extends Fragment implements OnBannerListener{

    /**
     * Inflated once and reused for the life of the fragment instance, so the widgets found in it
     * survive when the view is recreated.
     */
    private View mRootView;
    private RelativeLayout pinfinrelayout;
    private RelativeLayout pinsearchrelaput;
    private RelativeLayout yundogrelayout;
    private RelativeLayout zsscrelayout;
    private RelativeLayout byglrelayout;
    private RecyclerView RepairRecyclerView;
    private RecyclerView zhenjiao_RecyclerView;
    private RequestQueue requestQueue;
    /**
     * Backs RepairAdapter. Only Repairhandler replaces its contents, and RepairRecyclickhandler
     * reads it by adapter position. As a field it keeps its items across onStart calls, so each
     * new adapter starts with the previous data.
     */
    List<netCategory> repairnetcategory = new ArrayList<>();
    /**
     * Backs zhenjiaorecyAdapter. Only zhenjiaohandler fills it, and zjiaoclickhandler reads it by
     * position.
     */
    List<netCategory> zhenjiaonetcategory = new ArrayList<>();
    private RecyAdapter RepairAdapter;
    private RecyAdapter zhenjiaorecyAdapter;
    private LinearLayoutManager repairlayoutManager;
    private LinearLayoutManager zjiaolayoutManager;
    private RelativeLayout pinrelativelayout;
    private RelativeLayout repairrelativelayout;
    private Banner mainbanner;
    private SpinKitView spinKitView_circuit;
    private SpinKitView spinKitView_pinset;
    private FrameLayout circuit_framelayout;
    private FrameLayout zhenjiaoid_framelayout;

    /**
     * Applies the category 8 result. Code 200 is a fresh server body, which is shown and then
     * cached with today's stamp. Code 10010 is the cached body that initCacheData replays, which
     * is shown without rewriting the cache. Created with the no-argument Handler constructor, so
     * messages run on the looper of the thread that constructs the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler Repairhandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String requestValue = (String)msg.obj;
            int ret = msg.what;
            switch (ret) {
                case 200:
                    try {
                        Gson gson = new Gson();
                        // Parsing happens before clear(), so a body that Gson cannot parse throws
                        // here and leaves the previous items in place.
                        List<netCategory> netData =  gson.fromJson(requestValue,new TypeToken<List<netCategory>>(){}.getType());
                        repairnetcategory.clear();

                        for (netCategory data : netData) {
                            repairnetcategory.add(data);
                        }
                        // The spinner is hidden and the adapter notified before the list is made
                        // visible, so the list appears already holding the new items.
                        spinKitView_circuit.setVisibility(View.GONE);
                        RepairAdapter.notifyDataSetChanged();
                        RepairRecyclerView.setVisibility(View.VISIBLE);
                        //做缓存
                        SpUtils.putCacheString(getActivity().getApplicationContext(),"circuitcache",requestValue);
                        //获取当前年月日
                        String cur_ymd =  timeStamp2Date(System.currentTimeMillis()+"","yyyyMMdd");
                        // initCacheData compares this stamp with today's yyyyMMdd. The stamp is
                        // written only after a successful parse and display, so a failed parse
                        // never marks the cache as current.
                        SpUtils.putCacheString(getActivity().getApplicationContext(),"repair_ymd",cur_ymd);
                    }catch (Exception e){
                        e.printStackTrace();
                        // A failure is reported to the Bugly crash service and swallowed. The
                        // spinner then stays visible and the list stays hidden.
                        CrashReport.postCatchedException(e);
                    }
                    break;
                // Same steps as 200 but without storing anything, so the stamp keeps the day of
                // the last real download rather than the day of the replay.
                case 10010:
                    //读取缓存
                    try {
                        Gson gson = new Gson();
                        List<netCategory> netData =  gson.fromJson(requestValue,new TypeToken<List<netCategory>>(){}.getType());
                        repairnetcategory.clear();

                        for (netCategory data : netData) {
                            repairnetcategory.add(data);
                        }
                        spinKitView_circuit.setVisibility(View.GONE);
                        RepairAdapter.notifyDataSetChanged();
                        RepairRecyclerView.setVisibility(View.VISIBLE);
                    }catch (Exception e){
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }
                    break;
                default:
                    // Once the tab has left its activity there is no one to tell.
                    if (getActivity() != null) {
                        Toasty.error(getActivity(),requestValue,Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };
    /**
     * Applies the category 12 result in the same way Repairhandler does, but uses the zhenjiao
     * list, adapter, spinner and cache keys.
     */
    @SuppressLint("HandlerLeak")
    private Handler zhenjiaohandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String requestValue = (String)msg.obj;
            int ret = msg.what;
            switch (ret) {
                case 200:
                    try {
                        Gson gson = new Gson();
                        List<netCategory> netData =  gson.fromJson(requestValue,new TypeToken<List<netCategory>>(){}.getType());
                        zhenjiaonetcategory.clear();

                        for (netCategory data : netData) {
                            zhenjiaonetcategory.add(data);
                        }
                        spinKitView_pinset.setVisibility(View.GONE);
                        zhenjiaorecyAdapter.notifyDataSetChanged();
                        zhenjiao_RecyclerView.setVisibility(View.VISIBLE);
                        //做缓存--positionid=12
                        SpUtils.putCacheString(getActivity().getApplicationContext(),"zhenjiaocache",requestValue);
                        //获取当前年月日
                        String cur_ymd =  timeStamp2Date(System.currentTimeMillis()+"","yyyyMMdd");
                        // Each list stamps the day of its own download ("repair_ymd" is the repair
                        // list's), so a failed download of the other list keeps its cache stale.
                        SpUtils.putCacheString(getActivity().getApplicationContext(),"zhenjiao_ymd",cur_ymd);
                    }catch (Exception e){
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }
                    break;
                case 10010:
                    //读取缓存
                    try {
                        Gson gson = new Gson();
                        List<netCategory> netData =  gson.fromJson(requestValue,new TypeToken<List<netCategory>>(){}.getType());
                        // The old entries are dropped only after the new JSON has parsed.
                        zhenjiaonetcategory.clear();

                        for (netCategory data : netData) {
                            zhenjiaonetcategory.add(data);
                        }
                        spinKitView_pinset.setVisibility(View.GONE);
                        zhenjiaorecyAdapter.notifyDataSetChanged();
                        zhenjiao_RecyclerView.setVisibility(View.VISIBLE);
                    }catch (Exception e){
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }
                    break;
                // Any code other than 200 or 10010 shows the response body itself as the error
                // text, while the tab is still in its activity.
                default:
                    if (getActivity() != null) {
                        Toasty.error(getActivity(),requestValue, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };
    /**
     * Opens the full list screen for a tapped item of the category 12 row. The adapter callback
     * posts the position as arg1, and this handler runs on a later pass of the looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler zjiaoclickhandler = new

            Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    //接收传递过来的message
                    ObjectMapper objectMapper = new ObjectMapper();
                    try {
                        int position = msg.arg1;
                        // The position refers to the adapter as it was at tap time. If a refresh
                        // shrank the list before this message ran, get() throws
                        // IndexOutOfBoundsException, which is caught below and the tap is ignored.
                        netCategory category = zhenjiaonetcategory.get(position);
                        // Jackson serializes the entry to a JSON string for the intent extra. A
                        // serialization failure is a JsonProcessingException, which is an
                        // IOException and lands in the first catch.
                        String autocars = objectMapper.writeValueAsString(category);
                        Intent intent = new Intent();
                        intent.putExtra("autocars",autocars);
                        // "12" matches the cms/menu/category/12 request that filled this list.
                        intent.putExtra("position","12");
                        intent.setClass(getContext(), AutoRepairRecycleActivity.class);
                        startActivity(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }
                }
            };
    /**
     * Counterpart of zjiaoclickhandler for the category 8 row, reading repairnetcategory.
     */
    @SuppressLint("HandlerLeak")
    private Handler RepairRecyclickhandler = new

            Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    //接收传递过来的message
                    ObjectMapper objectMapper = new ObjectMapper();
                    try {
                        int position = msg.arg1;
                        netCategory category = repairnetcategory.get(position);
                        String autocars = objectMapper.writeValueAsString(category);
                        Intent intent = new Intent();
                        intent.putExtra("autocars",autocars);
                        // "8" matches the cms/menu/category/8 request that filled
                        // repairnetcategory.
                        intent.putExtra("position","8");//维修保养
                        intent.setClass(getContext(), AutoRepairRecycleActivity.class);
                        startActivity(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }
                }
            };
    /**
     * The message text always comes from the network_timeout_exception string resource set by the
     * request callbacks. Nothing is shown once the tab has left its activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() != null) {
                // msg.obj must be non-null, because toString() is called on it before the
                // concatenation.
                TastyToast.makeText(getActivity(), "" + msg.obj.toString(),  TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated only on the first call. Later calls return the same view tree.
        if(mRootView == null) mRootView = inflater.inflate(R.layout.circuits_frament,container,false);
        Log.i("devtag","CircuitsFraments--->onCreateView()");
        // A View can have only one parent, and the container adds the returned view. The cached
        // root is therefore detached from any earlier parent first, or adding it again would throw
        // IllegalStateException.
        ViewGroup vp = (ViewGroup) mRootView.getParent();
        if (vp != null) {
            vp.removeView(mRootView);
        }
        return mRootView;
    }

    /**
     * This callback and the other lifecycle overrides except onStart and onStop only log to the
     * "devtag" tag; onDestroy logs to "apptag" instead.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("devtag","CircuitsFraments--->onAttach()");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("devtag","CircuitsFraments--->onCreate()");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("devtag","CircuitsFraments--->onViewCreated()");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("devtag","CircuitsFraments--->onActivityCreated()");
    }

    /**
     * Runs on every start, including a return from any activity launched here. Each time it sets
     * up the listeners again, rebuilds the adapters and repeats the cache check. Its order
     * matters: the banner is looked up before onStop can call stopAutoPlay on it, and
     * initRecycleView comes before initCacheData.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.i("devtag","CircuitsFraments--->onStart()");
        initBanner();
        initDynamicSoreView();
        initScrollerView();
        initRecycleView();
        initCacheData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("devtag","CircuitsFraments--->onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("devtag","CircuitsFraments--->onPause()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("apptag","CircuitsFraments--->onDestroy()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("devtag","CircuitsFraments--->onDetach()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("devtag","CircuitsFraments--->onStop()");
        // Autoplay is stopped while the tab is not visible. The next onStart runs initBanner
        // again, which calls start() once more.
        mainbanner.stopAutoPlay();
    }

    /**
     * Sets up both category rows only when a stored login exists. Without one, the adapters,
     * spinners and lists stay as the previous start left them, or unset on the first start.
     */
    public void  initRecycleView(){
        // The login is stored as a JSON string under "yunlinloginmessage". A missing key yields
        // null here, which skips the rest.
        UserLogin login = JsonUtil.fromJson(SpUtils.getString(getContext(),"yunlinloginmessage",null),UserLogin.class);
        String access_token = null;
        if(login!=null){
            access_token = login.getAccess_token();
            //********************************************************//
            zhenjiao_RecyclerView = getView().findViewById(R.id.zhenjiaoid);
            spinKitView_pinset = getView().findViewById(R.id.spin_kit_pinset);
            // The list is hidden and the spinner shown until zhenjiaohandler has applied data.
            zhenjiao_RecyclerView.setVisibility(View.INVISIBLE);
            spinKitView_pinset.setVisibility(View.VISIBLE);
            zhenjiaoid_framelayout = getView().findViewById(R.id.zhenjiaoid_framelayout);
            // Tapping the frame opens the category 12 list screen with only a "position" extra and
            // no "autocars" entry.
            zhenjiaoid_framelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AutoRepairRecycleActivity.class);
                    intent.putExtra("position", "12");
                    startActivity(intent);
                }
            });

            // The adapter holds the field list itself, so the handler's clear and add calls
            // followed by notifyDataSetChanged are enough to update it.
            zhenjiaorecyAdapter = new RecyAdapter(getActivity(),getContext(),zhenjiaonetcategory);

            zjiaolayoutManager = new LinearLayoutManager(getContext());
            //初始化RecyclerView的方向，水平方向
            zjiaolayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            zhenjiao_RecyclerView.setLayoutManager(zjiaolayoutManager);
            zhenjiao_RecyclerView.setAdapter(zhenjiaorecyAdapter);
            zhenjiaorecyAdapter.setOnItemClickListener(new RecyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    Log.i("devtag","--yiibao---setOnItemClickListener--->tag:"+position);
                    // Only arg1 is set, and what stays 0. The click handlers read just arg1.
                    Message msg = new Message();
                    msg.arg1 = position;
                    zjiaoclickhandler.sendMessage(msg);
                }
            });
            //********************************************************//
            RepairRecyclerView = getView().findViewById(R.id.repairrecyclerview);
            spinKitView_circuit = getView().findViewById(R.id.spin_kit_circuit);
            RepairRecyclerView.setVisibility(View.INVISIBLE);
            spinKitView_circuit.setVisibility(View.VISIBLE);
            // Same wiring as the category 12 frame above, for category 8.
            circuit_framelayout = getView().findViewById(R.id.circuit_framelayout);
            circuit_framelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AutoRepairRecycleActivity.class);
                    intent.putExtra("position", "8");//维修保养
                    startActivity(intent);
                }
            });
            // A new adapter on each start, bound to the same repairnetcategory list.
            RepairAdapter = new RecyAdapter(getActivity(),getContext(),repairnetcategory);
            repairlayoutManager = new LinearLayoutManager(getContext());
            //初始化RecyclerView的方向，水平方向
            repairlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            RepairRecyclerView.setLayoutManager(repairlayoutManager);
            RepairRecyclerView.setAdapter(RepairAdapter);
            RepairAdapter.setOnItemClickListener(new RecyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    Log.i("devtag","key-----setOnItemClickListener--->tag:"+position);
                    Message msg = new Message();
                    msg.arg1 = position;
                    RepairRecyclickhandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Decides between replaying the cache and downloading. The cached bodies and their day stamps
     * live under the keys "zhenjiaocache", "circuitcache", "zhenjiao_ymd" and "repair_ymd".
     */
    public void initCacheData(){
        UserLogin login = JsonUtil.fromJson(SpUtils.getString(getContext(),"yunlinloginmessage",null),UserLogin.class);

        String zjiaonetdata = SpUtils.getCacheString(getContext(),"zhenjiaocache",null);
        String circuitnetdata  = SpUtils.getCacheString(getContext(),"circuitcache",null);
        String repair_ymd  = SpUtils.getCacheString(getContext(),"repair_ymd",null);
        String zhenjiao_ymd  = SpUtils.getCacheString(getContext(),"zhenjiao_ymd",null);
        // Today's date in the device's default time zone, formatted the same way as the stored
        // stamps so that a plain string comparison works.
        String cur_ymd = timeStamp2Date(System.currentTimeMillis()+"","yyyyMMdd");
        Log.i("devtag","CircuitsFraments--->initCacheData--->yyyymmdd:"+repair_ymd+"-->ymd:"+cur_ymd);
        // Each list has its own date stamp, so the network is skipped only when both caches exist
        // and both stamps equal today's yyyyMMdd. Otherwise both categories are fetched again, even
        // if only one cache is missing or old.
        if(repair_ymd == null  || !repair_ymd.equals(cur_ymd) || !cur_ymd.equals(zhenjiao_ymd) || zjiaonetdata == null || circuitnetdata == null){
            //不为空&&相当，不做网络请求
            //为空||不相等||有其中一个为空，做网络请求
            Log.i("devtag","CircuitsFraments--->initCacheData--->00000000");
            // With no stored login, no request is sent. The lists then keep whatever they held,
            // and the spinners set by initRecycleView stay up.
            if(login!=null){
                String access_token = login.getAccess_token();
                YunlinRequest yunlinRequest = new YunlinRequest();
                // The category 12 row. Its response is routed to zhenjiaohandler, so it updates
                // only the zhenjiao list, cache and stamp.
                yunlinRequest.requestGet(getContext(), null, Tool.requestUrl("cms/menu/category/12"), access_token, new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(String jsonValue, int ret) {
                        // Both branches forward the code and body unchanged, and zhenjiaohandler
                        // decides what to do from the code in what.
                        if(ret==200){
                            //请求成功
                            Message msg = new Message();
                            msg.what = ret;
                            msg.obj = jsonValue;
                            zhenjiaohandler.sendMessage(msg);
                        }else{
                            //请求失败
                            Message msg = new Message();
                            msg.what = ret;
                            msg.obj = jsonValue;
                            zhenjiaohandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                        // Every failure (a refused connection, a read timeout ...) produces the message.
                        Message msg = new Message();
                        // Only this resource string is sent. The exception itself is neither
                        // logged nor reported.
                        msg.obj = getResources().getString(R.string.network_timeout_exception);
                        Exceptionhandler.sendMessage(msg);
                    }
                });
                YunlinRequest yunlinRequest2 = new YunlinRequest();
                // The category 8 row, routed to Repairhandler. The two requests are independent,
                // and each reports through its own handler.
                yunlinRequest2.requestGet(getContext(), null, Tool.requestUrl("cms/menu/category/8"), access_token, new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(String jsonValue, int ret) {
                        if(ret==200){
                            //请求成功
                            Message msg = new Message();
                            msg.what = ret;
                            msg.obj = jsonValue;
                            Repairhandler.sendMessage(msg);
                        }else{
                            //请求失败
                            Message msg = new Message();
                            msg.what = ret;
                            msg.obj = jsonValue;
                            Repairhandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                        Message msg = new Message();
                        msg.obj = getResources().getString(R.string.network_timeout_exception);
                        Exceptionhandler.sendMessage(msg);
                    }
                });
            }
        }else{
            // The condition above guarantees that both cached bodies and both stamps are present
            // and current on this branch.
            if(zjiaonetdata!=null) {
                Message msg = new Message();
                msg.obj = zjiaonetdata;
                // 10010 tells the handler that this body comes from the cache, so it is shown
                // without being stored again.
                msg.what = 10010;
                zhenjiaohandler.sendMessage(msg);
            }
            if(circuitnetdata!=null){
                Message msg = new Message();
                msg.obj = circuitnetdata;
                msg.what = 10010;
                Repairhandler.sendMessage(msg);
            }
        }
    }

    /**
     * Formats a millisecond string as a date. For example, "0" with the default pattern in a UTC
     * time zone gives "19700101". A null, empty or "null" input returns "" instead of a date.
     */
    public static String timeStamp2Date(String millis,String format) {
        if(millis == null || millis.isEmpty() || millis.equals("null")){
            return "";
        }
        if(format == null || format.isEmpty()){
            format = "yyyyMMdd";
        }
        // SimpleDateFormat uses the default locale and time zone, so the yyyyMMdd stamp changes at
        // local midnight. An invalid pattern throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Long.valueOf throws NumberFormatException for text that is not a whole number, such as
        // "12.5".
        return sdf.format(new Date(Long.valueOf(millis)));
    }

    /**
     * Makes the two row headers open the list screens for categories 8 and 12. Neither sends an
     * "autocars" extra, the same as the frame taps in initRecycleView.
     */
    public void initScrollerView(){
        pinrelativelayout = getView().findViewById(R.id.pinrelativeid);
        repairrelativelayout = getView().findViewById(R.id.repairrelativeid);
        repairrelativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AutoRepairRecycleActivity.class);
                intent.putExtra("position","8");//维修保养
                startActivity(intent);
            }
        });
        pinrelativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AutoRepairRecycleActivity.class);
                intent.putExtra("position","12");
                startActivity(intent);
            }
        });

    }

    //添加广告轮播
    public void  initBanner(){
        getResources();
        // Runs on every onStart, so the banner is configured and started again after each onStop.
        mainbanner = getView().findViewById(R.id.mainbanner);
        // A raw list of drawable resource ids, which the banner passes to GlideImageLoader to
        // load.
        List images = new ArrayList<>();
        images.add(R.drawable.banner1);
        images.add(R.drawable.banner2);
        // Five seconds between slides with the Accordion page transition. Each tap calls
        // OnBannerClick on this fragment.
        mainbanner.setImages(images).isAutoPlay(true).setImageLoader(new GlideImageLoader()).setBannerAnimation(Transformer.Accordion)
                .setDelayTime(5000)
                .setIndicatorGravity(6).setOnBannerListener(this).start();
    }

    /**
     * Wires the five shortcut tiles. Two tiles open CircuitsVinAcitivity and VinFaultCodeActivity
     * with no extras. The other three all open QixiubaoyangRecycleActivity, and they differ only
     * in the EnumDefine value placed under mtActTypeKey.
     */
    public void initDynamicSoreView(){
        pinfinrelayout = getView().findViewById(R.id.pinfinrelayout);
        pinsearchrelaput = getView().findViewById(R.id.pinsearchrelaput);
        yundogrelayout = getView().findViewById(R.id.yundogrelayout);
        zsscrelayout = getView().findViewById(R.id.zsscrelayout);
        byglrelayout = getView().findViewById(R.id.byglrelayout);

        pinfinrelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CircuitsVinAcitivity.class);
                startActivity(intent);
            }
        });

        pinsearchrelaput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), VinFaultCodeActivity.class);
                startActivity(intent);
            }
        });

        yundogrelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The type under mtActTypeKey is the only thing that makes these three tiles open
                // different content in the shared activity.
                intent.putExtra(EnumDefine.mtActTypeKey,EnumDefine.MaintainCar);
                intent.setClass(getActivity(), QixiubaoyangRecycleActivity.class);
                startActivity(intent);
            }
        });

        zsscrelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra(EnumDefine.mtActTypeKey,EnumDefine.ZsSearch);
                intent.setClass(getActivity(), QixiubaoyangRecycleActivity.class);
                startActivity(intent);
            }
        });

        byglrelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra(EnumDefine.mtActTypeKey,EnumDefine.Clearmaintain);
                intent.setClass(getActivity(), QixiubaoyangRecycleActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Banner taps only log the slide position. No screen is opened.
     */
    @Override
    public void OnBannerClick(int position) {
        Log.i("devtag","position:"+position);
    }
}
