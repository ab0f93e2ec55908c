/*
 * Shows the platforms the signed-in user can query as an alphabetical index. The list has one
 * section per letter, each holding the category names that sort under it, and a side bar and a
 * floating letter flag follow the scrolling. onCreate builds the views first, then requests the
 * category list with the cached access token. The response fills the letter map, and a main-thread
 * Handler tells the adapter to redraw. Each row looks up its netCategory in the last parsed
 * response, so a tap can pass that category on as JSON to PinSearchActivity.
 */
package com.zalbezo.xuanyun.Activity.LockSmith;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.gome.slidebar.ComputeScrollRecycleView;
import com.gome.slidebar.LetterFlagView;
import com.gome.slidebar.ScrollHelper;
import com.gome.slidebar.Sidebar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalbezo.xuanyun.Activity.PinSearchLibrary.PinSearchActivity;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.NetData.netCategory;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.SortUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PINFindActivity extends AppCompatActivity implements Sidebar.OnSelectIndexItemListener, ComputeScrollRecycleView.OnScrollLetterListener {
    /**
     * Maps a letter section to its category names. Its comparator looks only at the first
     * character of each key.
     */
    private TreeMap<String, List<String>> mContactMap;
    private LetterFlagView mLetterFlagView;
    private ComputeScrollRecycleView mComputeScrollRecycleView;
    private LinearLayoutManager mLinearLayoutManager;
    private RecycleAdapter mRecycleAdapter;
    private Sidebar mSidebar;
    ImageButton backup;
    TextView title;
    /**
     * Holds the last parsed server response. The adapter searches it by name to find a row's
     * category, so it must be set before any row is bound.
     */
    private List<netCategory> netcategorys;
    /**
     * This Handler is created while the activity is built, so it is tied to the main thread's
     * looper. The network callback posts here so that notifyDataSetChanged runs on the thread that
     * owns the views.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            mRecycleAdapter.notifyDataSetChanged();

        }
    };

    /**
     * Shows the network-timeout toast on the main thread when the request reports a connection
     * timeout. The message carries no data.
     */
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Toast.makeText(getApplicationContext(), R.string.network_timeout_exception, Toast.LENGTH_LONG).show();
            }
        };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_tree);
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        title.setText("查询平台");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initViews();
        // Must run after initViews, because the response callback clears mContactMap and refreshes
        // mRecycleAdapter, and initViews creates both.
        requsetData();



    }

    public void requsetData(){
        // Reads the login response cached as JSON under "yunlinloginmessage" and takes its access
        // token for the request.
        String cacherloginstring = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin userLoginmodel = JsonUtil.fromJson(cacherloginstring, UserLogin.class);
        String access_token = userLoginmodel.getAccess_token();
        String url = Tool.requestUrl("demand/menu/vin");

        YunlinRequest appyunlinrequest = new YunlinRequest();
        appyunlinrequest.requestGet(getApplicationContext(), null, url, access_token, new YunlinRequest.appYunlinRequestListener() {

            @Override
            public void requestBackData(String responedata, int httpcode) {

                Log.i("appdebug","data:"+responedata);
                Gson gson = new Gson();
                // Gson needs the TypeToken to keep the element type, so the body becomes a
                // List<netCategory> and not a list of maps.
                netcategorys = gson.fromJson(responedata, new TypeToken<List<netCategory>>(){}.getType());


                // Empties the old sections before SortUtils groups the new categories, so a
                // repeated request does not keep stale entries.
                mContactMap.clear();
                mContactMap = SortUtils.getOrderContactMap(mContactMap, netcategorys);

                // The handler never reads arg1; any message triggers the refresh.
                Message msg = new Message();
                msg.arg1 = 0;
                handler.sendMessage(msg);


            }

            @Override
            public void ConnectTimeoutCallBack(Exception ex) {

                Message msg = new Message();

                Exceptionhandler.sendMessage(msg);

            }



        });


    }

    /**
     * Only logs the category. Taps in the list start PinSearchActivity directly.
     */
    public void gotoNextPage(netCategory object){

        Log.i("appdebug","" + object.toString());


    }

    private void initViews() {
        // Orders keys by their first character only. Two letters compare by char code, a letter
        // sorts before any non-letter, and any two non-letters compare equal. TreeMap treats equal
        // keys as one entry, so "Ab" and "Ax" share a section, and so do all non-letter keys.
        // Example: "B" against "a" gives 66 - 97 = -31, so upper-case sections come before
        // lower-case ones.
        mContactMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                char a = o1.charAt(0), b = o2.charAt(0);
                if (Character.isLetter(a) && Character.isLetter(b)) {
                    return a - b;
                } else if (Character.isLetter(a)) {
                    return -1;
                } else if (Character.isLetter(b)) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        mLetterFlagView = findViewById(R.id.letter_flag_view);

        mSidebar = findViewById(R.id.side_bar);
        mSidebar.setMap(mContactMap);
        // The side bar reports the tapped key back through onSelectIndexItem.
        mSidebar.setOnSelectIndexItemListener(this);

        mComputeScrollRecycleView = findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecycleAdapter = new RecycleAdapter(this, mContactMap);

        mComputeScrollRecycleView.setOnScrollLetterListener(this);
        mComputeScrollRecycleView.setLayoutManager(mLinearLayoutManager);
        mComputeScrollRecycleView.setAdapter(mRecycleAdapter);
        new ScrollHelper(mComputeScrollRecycleView, mLinearLayoutManager, mLetterFlagView);
    }

    @Override
    public void onSelectIndexItem(String key) {
        // Turns the tapped index letter into its section's adapter position and scrolls that
        // section to the top of the list (offset 0).
        mLinearLayoutManager.scrollToPositionWithOffset(mRecycleAdapter.getPositionByKey(mContactMap, key), 0);

    }

    @Override
    public void onCurrentLetter(String letter) {
        mSidebar.updateCurrentIndexByScroll(letter);
        TextView letterView = mLetterFlagView.findLetterFlag(LetterFlagView.VIEW_TYPE.normal);
        if (letterView != null) {
            letterView.setText(letter);
        }
    }

    /**
     * Shows one list item per letter section. Position n is the n-th key in the map's sort order.
     */
    private class RecycleAdapter extends RecyclerView.Adapter<RecycleViewHolder> {
        private TreeMap<String, List<String>> mContactMap;
        private LayoutInflater mLayoutInflater;

        public RecycleAdapter(Context context, TreeMap<String, List<String>> contactMap) {
            mLayoutInflater = LayoutInflater.from(context);
            mContactMap = contactMap;

        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.item_view, parent, false);
            return new RecycleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecycleViewHolder viewHolder, int position) {
            if (mContactMap == null) {
                return;
            }
            // Stores the section key as the item view's tag and shows it as the heading, then
            // expands the section's names into child rows.
            String key = getKey(position);
            viewHolder.itemView.setTag(key);
            viewHolder.mLetter.setText(key);

            bindContainerView(mContactMap.get(key), viewHolder.mContainer);
        }

        //返回tree中展示的所有项的个数
        @Override
        public int getItemCount() {
            return mContactMap == null ? -1 : mContactMap.size();
        }

        /**
         * Walks the keys in sort order and returns the index of the match. It returns -1 when the
         * map or key is null or the key is absent. Example: keys A, B, D with key "D" give 2.
         */
        public int getPositionByKey(Map<String, List<String>> map, String key) {
            if (map == null || key == null) {
                return -1;
            }

            int index = 0;

            for (String k : map.keySet()) {
                if (k.equals(key)) {
                    return index;
                }
                index = index + 1;
            }
            return -1;
        }


        /**
         * Works in the opposite direction to getPositionByKey: it walks the keys until the counter
         * equals position, so each bind scans up to position keys. It returns null past the end.
         */
        private String getKey(int position) {
            if (mContactMap == null) {
                return null;
            }
            int index = 0;
            for (String key : mContactMap.keySet()) {
                if (index == position) {
                    return key;
                }
                index++;
            }
            return null;

        }

        /**
         * Returns the first category whose name equals the given name exactly, or null when none
         * does.
         */
        public netCategory getCurrentCategory(String name){

            for (netCategory model : netcategorys) {
                if (model.getName().equals(name)){

                    return model;
                }

            }

            return null;
        }


        /**
         * Rebuilds the section's child rows from scratch, because a recycled holder still contains
         * the rows of the section it showed before.
         */
        private void bindContainerView(List<String> list, ViewGroup container) {
            container.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                LinearLayout itemView = (LinearLayout) mLayoutInflater.inflate(R.layout.container_item_view, container, false);

                // A name with no matching category still gets a row, but without a logo, label or
                // click handler.
                final netCategory currentNetCategory = getCurrentCategory(list.get(i));
                if (currentNetCategory != null){

                    ImageView itemImageView =itemView.findViewById(R.id.container_item_image);
                    // The category's logo index picks an image from the app assets. When no bitmap
                    // comes back, the layout's default image stays.
                    Bitmap bitmap = Tool.getAssetsImage(currentNetCategory.getLogoIndex(),PINFindActivity.this);

                    if (bitmap!=null){
                        itemImageView.setImageBitmap(bitmap);
                    }


                    TextView textView = itemView.findViewById(R.id.container_item_view);
                    //分割线
                    View view = itemView.findViewById(R.id.base_line);
                    // Hides the divider only under the section's last row. INVISIBLE keeps its
                    // space, so all rows keep the same height.
                    view.setVisibility(i == list.size() - 1 ? View.INVISIBLE : View.VISIBLE);

                    textView.setText(list.get(i));

                    // Because currentNetCategory is final, the listener captures this row's own
                    // category.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {
                                // Jackson serialises the category to a JSON string, which is
                                // passed as the "autocars" extra for PinSearchActivity. The catch
                                // takes IOException because Jackson's JsonProcessingException
                                // extends it. On failure the error is printed and reported to
                                // Bugly, and no screen opens.
                                ObjectMapper mapper = new ObjectMapper();
                                String objectstring = mapper.writeValueAsString(currentNetCategory);
                                Intent intent = new Intent();
                                intent.putExtra("autocars",objectstring);
                                intent.setClass(PINFindActivity.this,PinSearchActivity.class);
                                startActivity(intent);

                            } catch (IOException e) {
                                e.printStackTrace();
                                CrashReport.postCatchedException(e);

                            }


                        }
                    });
                }


                container.addView(itemView);
            }
        }


    }

    /**
     * Holds the section heading and the container that bindContainerView fills.
     */
    private class RecycleViewHolder extends RecyclerView.ViewHolder {

        private TextView mLetter;
        private int currentindex;
        private LinearLayout mContainer;

        public RecycleViewHolder(View itemView) {
            super(itemView);
            mLetter = itemView.findViewById(R.id.letter);
            mContainer = itemView.findViewById(R.id.container);
        }


    }



}
