/*
 * Builds the locksmith tab: an image banner, shortcut tiles that open other activities or dialogs,
 * and two horizontal category lists for keys and for "yibiao". Every onStart looks up the views
 * and attaches listeners, then calls initCacheData. initCacheData posts either cached JSON or
 * fresh GET responses to keyhandler and yibiaohandler, which run on the fragment's Handler thread.
 * Those handlers refill the shared lists keynetcategory and yibiaonetcategory, swap each loading
 * spinner for its list and, after a network success, write the cache and the day stamp. List item
 * taps go through keymatchclickhandler and yibiaoclickhandler, which read the same lists by index
 * and open LockSmithBranchActivity with position "0" (keys) or "1" (yibiao).
 */
package com.zalbezo.xuanyun.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.aohanyao.loop.widget.adapter.LoopViewAdapter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.params.TextParams;
import com.sdsmdg.tastytoast.TastyToast;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalbezo.xuanyun.Activity.LockSmith.KeyShowActivity;
import com.zalbezo.xuanyun.Activity.LockSmith.LockSmithBranchActivity;
import com.zalbezo.xuanyun.Activity.LockSmith.PinTreeActivity;
import com.zalbezo.xuanyun.Activity.LockSmith.TwoToOneActivity;
import com.zalbezo.xuanyun.Adapter.RecyAdapter;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.NetData.netCategory;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.zalbezo.xuanyun.imageLoader.GlideImageLoader;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*钥匙匹配*/
public class LockSmithFragments extends Fragment implements OnBannerListener {


    /**
     * Inflated only once and kept for the fragment's lifetime, so later onCreateView calls return
     * this same view tree instead of inflating a new one.
     */
    private View mRootView;
    private RequestQueue requestQueue;

    /**
     * Looked up and started in initBanner on every onStart; onStop calls stopAutoPlay on it, which
     * needs initBanner to have run first.
     */
    private Banner mainbanner;

    /**
     * List for the yibiao categories; it stays INVISIBLE behind spinKitView_yibiao until
     * yibiaohandler has parsed some data.
     */
    private RecyclerView rv_RecyclerView;
    private RecyAdapter recyAdapter;
    private LinearLayoutManager yibiaolayoutManager;
    private LinearLayoutManager keylayoutManager;
    private SpinKitView spinKitView_yibiao;
    private SpinKitView spinKitView_key;
    private FrameLayout yibiao_framelayout;
    private FrameLayout key_framelayout;


    /**
     * Backing list for keyAdapter. keyhandler clears and refills this same instance, and
     * keymatchclickhandler reads from it by the tapped position.
     */
    List<netCategory> keynetcategory = new ArrayList<>();
    private LoopViewAdapter keyloopadapter;
    private RecyclerView keyRecyclerView;
    private RecyAdapter keyAdapter;


    private RelativeLayout yibiaoziliaplayout;//仪表资料库
    private RelativeLayout yaoshipipeilayout;//钥匙匹配
    private RelativeLayout pinfinrelayout;//pin查找
    private RelativeLayout pinsearchrelaput;//PIN码搜索
    private RelativeLayout yundogrelayout;//云狗搜索
    private RelativeLayout keyrelayout;//钥匙显示
    private RelativeLayout twotoonerelayout;//2合1点火
    private RelativeLayout EEPRomlayout;//eexRom修复
    private RelativeLayout ECUlayout;//ecu修复


    /**
     * Backing list for recyAdapter, refilled in place by yibiaohandler and indexed by
     * yibiaoclickhandler.
     */
    List<netCategory> yibiaonetcategory = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The first call inflates the layout; any later call, for example after the view was
        // destroyed and recreated, reuses the stored tree.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.locksmith_fragment, container, false);
        }
        // A reused view may still be attached to the container it had before, and Android refuses
        // to add a view that already has a parent, so it is detached here first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        Log.i("applog", "LockSmithFragments--->onCreateView()");
        return mRootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("applog", "LockSmithFragments--->onCreate()");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("applog", "LockSmithFragments--->onAttach()");

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("applog", "LockSmithFragments--->onViewCreated()");

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("applog", "LockSmithFragments--->onActivityCreated()");

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("applog", "LockSmithFragments--->onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("applog", "LockSmithFragments--->onPause()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("applog", "LockSmithFragments--->onDestroy()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("applog", "LockSmithFragments--->onDetach()");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("applog", "LockSmithFragments--->onStart()");

        // The order matters. Each init method looks up views through getView(), which only works
        // after onCreateView. initRecycleView creates the adapters and spinners that the handlers
        // posted by initCacheData will update. Because this runs on every start, listeners and
        // adapters are rebuilt and the data is loaded again each time the tab comes back.
        initBanner();
        initDynamicSoreView();
        initScrollerView();
        initRecycleView();
        initCacheData();
    }


    /***
     * banner控件停止播放
     **/
    @Override
    public void onStop() {
        super.onStop();
        // Pairs with isAutoPlay(true) in initBanner, so the banner only cycles between onStart and
        // onStop.
        mainbanner.stopAutoPlay();
        Log.i("applog", "LockSmithFragments--->onStop()");

    }

    public void initRecycleView() {
        // Login state is read from the stored JSON. When JsonUtil returns null, nothing below
        // runs: no adapters are created and both lists stay unset.
        String userlogintext = SpUtils.getString(getContext(), "yunlinloginmessage", null);
        UserLogin userLogin = JsonUtil.fromJson(userlogintext, UserLogin.class);
        if (userLogin != null) {
            rv_RecyclerView = getView().findViewById(R.id.yibiaogrid);
            spinKitView_yibiao = getView().findViewById(R.id.spin_kit_yibiao);
            // The list starts hidden with the spinner showing; the matching handler reverses this
            // once its data has been parsed.
            rv_RecyclerView.setVisibility(View.INVISIBLE);
            spinKitView_yibiao.setVisibility(View.VISIBLE);

            yibiao_framelayout = getView().findViewById(R.id.yibiao_framelayout);
            // Tapping the yibiao header opens the branch screen with position "1" and no
            // "autocars" extra, so no single category is preselected.
            yibiao_framelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LockSmithBranchActivity.class);
                    intent.putExtra("position", "1");
                    startActivity(intent);
                }
            });
            // The adapter is created over the field list itself, which yibiaohandler refills in
            // place.
            recyAdapter = new RecyAdapter(getActivity(), getContext(), yibiaonetcategory);
            yibiaolayoutManager = new LinearLayoutManager(getContext());
            yibiaolayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_RecyclerView.setLayoutManager(yibiaolayoutManager);
            rv_RecyclerView.setAdapter(recyAdapter);
            // A tap is not handled here. The index goes into arg1 and is sent to
            // yibiaoclickhandler, which resolves it against the list as it stands when the message
            // runs.
            recyAdapter.setOnItemClickListener(new RecyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int data) {
                    Log.i("applog", "第" + data + "张图片被点击了");
                    Message message = new Message();
                    message.arg1 = data;
                    yibiaoclickhandler.sendMessage(message);
                }
            });

            // Same setup for the key list: it is hidden and its spinner shown until keyhandler
            // fills keynetcategory.
            keyRecyclerView = getView().findViewById(R.id.keyRecyclerView);
            keyRecyclerView.setVisibility(View.INVISIBLE);
            spinKitView_key = getView().findViewById(R.id.spin_kit_key);
            spinKitView_key.setVisibility(View.VISIBLE);

            key_framelayout = getView().findViewById(R.id.key_framelayout);
            // The key header opens the branch screen with position "0", the value
            // keymatchclickhandler also sends for key items.
            key_framelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LockSmithBranchActivity.class);
                    intent.putExtra("position", "0");
                    startActivity(intent);
                }
            });
            // Built over keynetcategory itself, so keyhandler only has to refill that list and
            // call notifyDataSetChanged.
            keyAdapter = new RecyAdapter(getActivity(), getContext(), keynetcategory);
            keylayoutManager = new LinearLayoutManager(getContext());
            keylayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            keyRecyclerView.setLayoutManager(keylayoutManager);
            keyRecyclerView.setAdapter(keyAdapter);
            // Key item taps are forwarded by index to keymatchclickhandler, in the same way as the
            // yibiao list.
            keyAdapter.setOnItemClickListener(new RecyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int data) {
                    Log.i("applog", "第" + data + "张图片被点击了");
                    Message message = new Message();
                    message.arg1 = data;
                    keymatchclickhandler.sendMessage(message);
                }
            });

        }

    }

    public void initCacheData() {
        String userlogintext = SpUtils.getString(getContext(), "yunlinloginmessage", null);
        UserLogin userLogin = JsonUtil.fromJson(userlogintext, UserLogin.class);
        // Both lists' last successful responses, plus the day they were saved, come from the cache
        // store written by the two data handlers.
        String cache_key_string = SpUtils.getCacheString(getContext(), "keycache", null);
        String cache_yibiao_string = SpUtils.getCacheString(getContext(), "yibiaocache", null);
        String yyyyMMdd = SpUtils.getCacheString(getContext(), "lock_ymd", null);
        long millis = System.currentTimeMillis();
        // Today's date as an eight-digit yyyyMMdd string in the device's default time zone, so the
        // cache expires at local midnight rather than after a fixed 24 hours.
        String ymd = timeStamp2Date("" + millis, "yyyyMMdd");
        Log.i("applog", "LockSmithFragments--->initCacheData--->yyyymmdd:" + yyyyMMdd + "-->ymd:" + ymd);
        // The cache is used only when the saved day equals today and both strings exist. If either
        // one is missing, both categories are fetched again from the network.
        if (yyyyMMdd != null && yyyyMMdd.equals(ymd) && cache_key_string != null && cache_yibiao_string != null) {
            if (cache_yibiao_string != null) {
                Message yibiao_cache_message = new Message();
                yibiao_cache_message.obj = cache_yibiao_string;
                // what = 10086 marks a cached payload. The handlers show it without writing the
                // cache again, unlike the what = 200 network path.
                yibiao_cache_message.what = 10086;
                yibiaohandler.sendMessage(yibiao_cache_message);
            }
            if (cache_key_string != null) {
                Message key_cache_message = new Message();
                key_cache_message.obj = cache_key_string;
                key_cache_message.what = 10086;
                keyhandler.sendMessage(key_cache_message);
            }

        } else {
            // Without a stored login no request is sent, and the spinners set up in
            // initRecycleView stay visible.
            if (userLogin != null) {
                String access_token = userLogin.getAccess_token();
                // Category 1 feeds the yibiao list. The callback only packs the body and status
                // code into a Message, so parsing and view updates happen in yibiaohandler on its
                // own thread.
                new YunlinRequest().requestGet(getContext(), null, Tool.requestUrl("cms/menu/category/1"), access_token, new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(String result, int code) {
                        Message message = new Message();
                        // For any status other than 200, the code becomes what and the body
                        // becomes obj; the handler's last branch then shows that body as an error
                        // toast.
                        if (code == 200) {
                            message.obj = result;
                            message.what = 200;
                            yibiaohandler.sendMessage(message);
                        } else {
                            message.obj = result;
                            message.what = code;
                            yibiaohandler.sendMessage(message);
                        }

                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                        // Only a ConnectException produces a notice, and only while the fragment is
                        // attached (getResources() throws once it is not). Other exceptions passed
                        // to this callback are dropped without a message.
                        if (e instanceof ConnectException && isAdded()) {
                            Message message = new Message();
                            message.obj = getResources().getString(R.string.network_timeout_exception);
                            Exceptionhandler.sendMessage(message);
                        }
                    }


                });

                // Category 0 feeds the key list through keyhandler, with the same callback shape
                // as the category 1 request.
                new YunlinRequest().requestGet(getContext(), null, Tool.requestUrl("cms/menu/category/0"), access_token, new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(String result, int code) {
                        Message message = new Message();
                        if (code == 200) {
                            message.obj = result;
                            message.what = 200;
                            keyhandler.sendMessage(message);
                        } else {
                            message.obj = result;
                            message.what = code;
                            keyhandler.sendMessage(message);
                        }

                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                        // As with the yibiao request, a notice goes to Exceptionhandler only for a
                        // ConnectException while the fragment is attached; two failed requests
                        // give two toasts.
                        if (e instanceof ConnectException && isAdded()) {
                            Message message = new Message();
                            message.obj = getResources().getString(R.string.network_timeout_exception);
                            Exceptionhandler.sendMessage(message);
                        }
                    }


                });
            }
        }
    }

    /**
     * @param time     时间戳
     * @param pattern  格式化的模式，可以为null
     * @description 将时间戳转化为日期(时间)
     */
    public static String timeStamp2Date(String time, String pattern) {
        // Null, empty or the literal text "null" gives an empty string instead of a date. Any
        // other text that is not a number makes Long.valueOf throw NumberFormatException.
        if (time == null || time.isEmpty() || time.equals("null")) {
            return "";
        }
        // A missing pattern falls back to yyyyMMdd, the same format initCacheData compares against
        // lock_ymd.
        if (pattern == null || pattern.isEmpty()) {
            pattern = "yyyyMMdd";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // The text is read as epoch milliseconds and formatted in the default time zone; a new
        // SimpleDateFormat is created on each call.
        return sdf.format(new Date(Long.valueOf(time)));
    }

    @SuppressLint("HandlerLeak")
    private Handler keyhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            int code = msg.what;
            if (code == 200) {
                try {
                    Gson gson = new Gson();
                    // Gson maps the body to a List of netCategory. Any parse failure, or a null
                    // list from an empty body reaching the loop, jumps to the catch; the spinner
                    // then stays visible and the old list contents are kept.
                    List<netCategory> list = gson.fromJson(result, new TypeToken<List<netCategory>>() {
                    }.getType());
                    // The adapter holds this list instance, so it is cleared and refilled instead
                    // of being replaced; a new list object would not reach keyAdapter.
                    keynetcategory.clear();
                    for (netCategory netcategory : list) {
                        keynetcategory.add(netcategory);
                    }
                    spinKitView_key.setVisibility(View.GONE);
                    keyAdapter.notifyDataSetChanged();
                    keyRecyclerView.setVisibility(View.VISIBLE);

                    long millis = System.currentTimeMillis();
                    String ymd = timeStamp2Date("" + millis, "yyyyMMdd");
                    //存储缓存数据
                    SpUtils.putCacheString(getActivity().getApplicationContext(), "keycache", result);
                    SpUtils.putCacheString(getActivity().getApplicationContext(), "lock_ymd", ymd);


                } catch (Exception e) {
                    e.printStackTrace();
                    //将e捕获信息上报到腾讯的异常服务
                    CrashReport.postCatchedException(e);
                }
            } else if (code == 10086) {
                // An empty cached string is skipped and leaves the spinner showing. Unlike the 200
                // path, nothing is written back to the cache.
                if (result.length() != 0) {
                    try {
                        Gson gson = new Gson();
                        List<netCategory> list = gson.fromJson(result, new TypeToken<List<netCategory>>() {
                        }.getType());
                        keynetcategory.clear();
                        for (netCategory netcategory : list) {
                            keynetcategory.add(netcategory);
                        }
                        spinKitView_key.setVisibility(View.GONE);
                        keyAdapter.notifyDataSetChanged();
                        keyRecyclerView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        //将e捕获信息上报到腾讯的异常服务
                        CrashReport.postCatchedException(e);
                    }

                }
            } else if (getActivity() != null) {
                // The response body itself is used as the error text, while the tab still has its
                // activity (none once the user has left it).
                Toasty.error(getActivity(), result, Toast.LENGTH_LONG).show();
            }
        }
    };


    @SuppressLint("HandlerLeak")
    private Handler yibiaohandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            int code = msg.what;
            if (code == 200) {
                // Here an empty network body is skipped before parsing, so it neither changes the
                // list nor overwrites the cache.
                if (result.length() != 0) {
                    try {
                        Log.i("applog", "LockSmithFragments--->yibiaohandler--->" + result);
                        Gson gson = new Gson();
                        List<netCategory> list = gson.fromJson(result, new TypeToken<List<netCategory>>() {
                        }.getType());
                        yibiaonetcategory.clear();
                        // An empty JSON array leaves the list cleared, yet the spinner is still
                        // hidden and an empty list is shown and cached.
                        if (list.size() != 0) {
                            for (netCategory netcategory : list) {
                                yibiaonetcategory.add(netcategory);
                            }
                        }

                        spinKitView_yibiao.setVisibility(View.GONE);
                        recyAdapter.notifyDataSetChanged();
                        rv_RecyclerView.setVisibility(View.VISIBLE);

                        long millis = System.currentTimeMillis();
                        String ymd = timeStamp2Date("" + millis, "yyyyMMdd");
                        //存储缓存数据
                        SpUtils.putCacheString(getActivity().getApplicationContext(), "yibiaocache", result);
                        SpUtils.putCacheString(getActivity().getApplicationContext(), "lock_ymd", ymd);


                    } catch (Exception e) {
                        e.printStackTrace();
                        //将e捕获信息上报到腾讯的异常服务
                        CrashReport.postCatchedException(e);
                    }

                }
            } else if (code == 10086) {
                if (result.length() != 0) {
                    // Cache path: the same parse and display steps as above, without the cache
                    // write.
                    Log.i("applog", "LockSmithFragments--->yibiaohandler--->updateUI network-->" + result);
                    try {
                        Gson gson = new Gson();
                        List<netCategory> list = gson.fromJson(result, new TypeToken<List<netCategory>>() {
                        }.getType());
                        yibiaonetcategory.clear();
                        if (list.size() != 0) {
                            for (netCategory netcategory : list) {
                                yibiaonetcategory.add(netcategory);
                            }
                        }

                        spinKitView_yibiao.setVisibility(View.GONE);
                        recyAdapter.notifyDataSetChanged();
                        rv_RecyclerView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        //将e捕获信息上报到腾讯的异常服务
                        CrashReport.postCatchedException(e);
                    }
                }
            } else if (getActivity() != null) {
                // Any other status shows the raw response body as the error text.
                Toasty.error(getActivity(), result, Toast.LENGTH_LONG).show();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj is the timeout text set by the two ConnectException callbacks. No toast once the
            // tab has lost its activity.
            String result = msg.obj.toString();
            if (getActivity() != null) {
                TastyToast.makeText(getActivity(), "" + result, TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }
    };


    @SuppressLint("HandlerLeak")
    private Handler keymatchclickhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int position = msg.arg1;
                // The index is looked up in the list as it is now. If the list was refilled with
                // fewer entries since the tap, the IndexOutOfBoundsException below is reported and
                // no screen opens.
                netCategory myNetCategory = keynetcategory.get(position);
                ObjectMapper mapper = new ObjectMapper();
                // Jackson turns the entry into JSON text for the "autocars" extra. Its
                // serialization errors are IOException subclasses, so they land in the first
                // catch.
                String jsonStr = mapper.writeValueAsString(myNetCategory);

                Intent intent = new Intent();
                intent.putExtra("autocars", jsonStr);
                // Position "0" puts LockSmithBranchActivity in key mode, the same value the key
                // tiles send.
                intent.putExtra("position", "0");
                intent.setClass(getContext(), LockSmithBranchActivity.class);
                startActivity(intent);
            } catch (IOException e) {
                e.printStackTrace();
                //将e捕获信息上报到腾讯的异常服务
                CrashReport.postCatchedException(e);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                //将e捕获信息上报到腾讯的异常服务
                CrashReport.postCatchedException(e);
            }

        }
    };

    @SuppressLint("HandlerLeak")
    private Handler yibiaoclickhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int position = msg.arg1;
                // An index beyond the current yibiao list is caught below and reported instead of
                // crashing the tab.
                netCategory myNetCategory = yibiaonetcategory.get(position);
                ObjectMapper mapper = new ObjectMapper();
                String jsonStr = mapper.writeValueAsString(myNetCategory);

                Intent intent = new Intent();
                intent.putExtra("autocars", jsonStr);
                intent.putExtra("position", "1");
                intent.setClass(getContext(), LockSmithBranchActivity.class);
                startActivity(intent);
            } catch (IOException e) {
                e.printStackTrace();
                //将e捕获信息上报到腾讯的异常服务
                CrashReport.postCatchedException(e);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                //将e捕获信息上报到腾讯的异常服务
                CrashReport.postCatchedException(e);
            }
        }
    };

    /**
     * Wires the two large tiles to the branch screen: the key-match tile sends "0" and the yibiao
     * tile sends "1", matching the header frames in initRecycleView.
     */
    public void initScrollerView() {
        yibiaoziliaplayout = getView().findViewById(R.id.yibiaorelativeid);
        yaoshipipeilayout = getView().findViewById(R.id.yaoshirelativeid);

        yaoshipipeilayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LockSmithBranchActivity.class);
                intent.putExtra("position", "0");
                startActivity(intent);
            }
        });

        yibiaoziliaplayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LockSmithBranchActivity.class);
                intent.putExtra("position", "1");
                startActivity(intent);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler ECUhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            new CircleDialog.Builder()
                    .playLottieAnimation()
                    .setTitle(getResources().getString(R.string.alert_title))
                    .setText(getResources().getString(R.string.eeprom_alert_content))
                    .setTextColor(Color.BLACK)
                    .configText(new ConfigText() {
                        @Override
                        public void onConfig(TextParams params) {
                            params.gravity = Gravity.LEFT;
                        }
                    })
                    .setPositive(getResources().getString(R.string.buydog_alert_btn_purchase), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(Uri.parse(Tool.requestAppobdAdvUrl()));
                            startActivity(intent);
                        }
                    })
                    .configPositive(new ConfigButton() {
                        @Override
                        public void onConfig(ButtonParams params) {
                            //按钮字体颜色
                            params.textColor = Color.RED;
                        }
                    })
                    .setNegative(getResources().getString(R.string.alert_btn_download), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(Uri.parse("http://www.download.example/down/"));
                            startActivity(intent);

                        }
                    })
                    .configNegative(new ConfigButton() {
                        @Override
                        public void onConfig(ButtonParams params) {
                            //按钮字体颜色
                            params.textColor = Color.RED;
                        }
                    })
                    .setNeutral(getResources().getString(R.string.alert_btn_trialagain), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .configNeutral(new ConfigButton() {
                        @Override
                        public void onConfig(ButtonParams params) {
                            //按钮字体颜色
                            params.textColor = Color.RED;
                        }
                    })
                    .show(getFragmentManager());

        }
    };


    public void initBanner() {
        // The banner is rebuilt on every onStart with the same two drawables. It auto-plays with a
        // 5000 ms delay and sends clicks to OnBannerClick through this fragment.
        mainbanner = getView().findViewById(R.id.mainbanner);
        List<Integer> imagepathlist = new ArrayList<>();
        imagepathlist.add(R.drawable.banner1);
        imagepathlist.add(R.drawable.banner2);
        mainbanner.setImages(imagepathlist)
                .isAutoPlay(true)
                .setImageLoader(new GlideImageLoader())
                .setBannerAnimation(Transformer.DepthPage)
                .setDelayTime(5000)
                .setIndicatorGravity(6)
                .setOnBannerListener(this)
                .start();
    }


    /**
     * 点击的图片下标，从0开始
     */
    @Override
    public void OnBannerClick(int position) {

        // Banner taps are only logged with their zero-based index; no screen is opened.
        Log.i("applog", "position:" + position);

    }

    public void initDynamicSoreView() {
        // Looks up the seven shortcut tiles. Each one below either starts an activity, shows a
        // toast or builds a CircleDialog.
        pinfinrelayout = getView().findViewById(R.id.pinfinrelayout);
        pinsearchrelaput = getView().findViewById(R.id.pinsearchrelaput);
        yundogrelayout = getView().findViewById(R.id.yundogrelayout);
        keyrelayout = getView().findViewById(R.id.keyrelayout);
        twotoonerelayout = getView().findViewById(R.id.twotoonerelayout);
        EEPRomlayout = getView().findViewById(R.id.eepromrelayout);
        ECUlayout = getView().findViewById(R.id.ecurelayout);


        // PIN lookup opens PinTreeActivity with no extras.
        pinfinrelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PinTreeActivity.class);
                startActivity(intent);
            }
        });

        // PIN search and the tile after it only show a short toast; they open no screen.
        pinsearchrelaput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "此功能尚未开放", Toast.LENGTH_SHORT).show();
            }
        });
        yundogrelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "此功能尚未开放", Toast.LENGTH_SHORT).show();
            }
        });
        // Key display and the two-in-one ignition tile each open their activity directly, using
        // the fragment's Context.
        keyrelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), KeyShowActivity.class);
                startActivity(intent);
            }
        });
        twotoonerelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TwoToOneActivity.class);
                startActivity(intent);
            }
        });

        EEPRomlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same dialog as ECUhandler, built inline: a Lottie animation, left-aligned black
                // text and three red buttons for purchase, download and an empty trial action.
                new CircleDialog.Builder()
                        .playLottieAnimation()
                        .setTitle(getResources().getString(R.string.alert_title))
                        .setText(getResources().getString(R.string.eeprom_alert_content))
                        .setTextColor(Color.BLACK)
                        .configText(new ConfigText() {
                            @Override
                            public void onConfig(TextParams params) {
                                params.gravity = Gravity.LEFT;
                            }
                        })
                        .setPositive(getResources().getString(R.string.buydog_alert_btn_purchase), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                intent.setData(Uri.parse(Tool.requestAppobdAdvUrl()));
                                startActivity(intent);
                            }
                        })
                        .configPositive(new ConfigButton() {
                            @Override
                            public void onConfig(ButtonParams params) {
                                //按钮字体颜色
                                params.textColor = Color.RED;
                            }
                        })
                        .setNegative(getResources().getString(R.string.alert_btn_download), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                intent.setData(Uri.parse("http://www.download.example/down/"));
                                startActivity(intent);

                            }
                        })
                        .configNegative(new ConfigButton() {
                            @Override
                            public void onConfig(ButtonParams params) {
                                //按钮字体颜色
                                params.textColor = Color.RED;
                            }
                        })
                        .setNeutral(getResources().getString(R.string.alert_btn_trialagain), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .configNeutral(new ConfigButton() {
                            @Override
                            public void onConfig(ButtonParams params) {
                                //按钮字体颜色
                                params.textColor = Color.RED;
                            }
                        })
                        .show(getFragmentManager());


            }
        });

        ECUlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two labels are read from resources each time the tile is tapped.
                final String items[] = {getResources().getString(R.string.burglary_protect_data_repair), getResources().getString(R.string.steering_angle_repair)};
                new CircleDialog.Builder()
                        .setItems(items, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The chosen position is ignored, so either item leads to the same
                                // EEPROM dialog through ECUhandler.
                                ECUhandler.sendEmptyMessage(0);
                            }
                        })
                        .configItems(new ConfigItems() {
                            @Override
                            public void onConfig(ItemsParams params) {
                                params.textColor = Color.RED;//文字颜色
                            }
                        })
                        .playLottieAnimation()
                        .setNegative(getResources().getString(R.string.alert_close), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .configNegative(new ConfigButton() {
                            @Override
                            public void onConfig(ButtonParams params) {
                                //按钮字体颜色
                                params.textColor = Color.GRAY;
                            }
                        })
                        .show(getFragmentManager());
            }
        });
    }
}
