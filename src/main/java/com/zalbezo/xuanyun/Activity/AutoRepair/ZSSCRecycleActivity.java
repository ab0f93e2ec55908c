/*
 * Brand index for the timing lookup. It fetches the category list from cms/menu/category/3, groups
 * the brand names by initial in a sorted map, and shows one RecyclerView row per initial, with a
 * Sidebar for jumping between them. initViews has to run before requsetData, because the response
 * callback clears mContactMap, and that field is created there and shared with the adapter and the
 * sidebar. The parsed response reaches the list through handler, which notifies the adapter.
 * Scroll position and sidebar selection stay in step through onCurrentLetter and
 * onSelectIndexItem. Tapping a brand serializes its netCategory and opens ZSSCListActivity.
 */
package com.zalbezo.xuanyun.Activity.AutoRepair;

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

public class ZSSCRecycleActivity extends AppCompatActivity implements Sidebar.OnSelectIndexItemListener, ComputeScrollRecycleView.OnScrollLetterListener {

    private Sidebar mSidebar;
    private LetterFlagView mLetterFlagView;
    private ComputeScrollRecycleView mComputeScrollRecycleView;
    private RecycleAdapter mRecycleAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private int mLastFirstVisibleItem = 0;
    /**
     * Maps each group initial to the brand names shown under it. The comparator set in initViews
     * keeps the keys in display order.
     */
    private TreeMap<String, List<String>> mContactMap;
    /**
     * Stays null until the category response arrives. getCurrentCategory matches row names against
     * it.
     */
    private List<netCategory> netcategorys;
    ImageButton backup;
    TextView title;
    ImageView homebtn;
    // the menu this screen lists (cms/menu/category/3); ZSSCListActivity hands it on as the manual tree's categoryId
    int categoryId = 3;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            mRecycleAdapter.notifyDataSetChanged();
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(ZSSCRecycleActivity.this, R.string.network_timeout_exception, Toast.LENGTH_LONG).show();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_repair_recycle);
        backup  = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        homebtn = findViewById(R.id.homebtn);
        title.setText("正时速查");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The home button on other screens leads to this one, so it is hidden here.
        homebtn.setVisibility(View.GONE);
        // Must come before requsetData, because the response callback calls mContactMap.clear() on
        // the map created in initViews.
        initViews();
        requsetData();
    }
    public void requsetData(){
            // With no saved login the request is skipped, and the list stays empty because the map
            // never gets entries.
            UserLogin user = JsonUtil.fromJson(SpUtils.getString(this.getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);
            if(user != null){
                String acess_token = user.getAccess_token();
                String saveurl = "cms/menu/category/3";
                String url = Tool.requestUrl(saveurl);
                YunlinRequest.appYunlinRequestListener requestListener = new YunlinRequest.appYunlinRequestListener() {
                    public void requestBackData(String resultData, int responseCode) {
                        Gson gson = new Gson();
                        // Gson turns the body into the list that getCurrentCategory later searches
                        // by name.
                        netcategorys = gson.fromJson(resultData,new TypeToken<List<netCategory>>(){}.getType());
                        // Clearing first drops keys left from any earlier response before
                        // SortUtils refills the map from netcategorys.
                        mContactMap.clear();
                        mContactMap= SortUtils.getOrderContactMap(mContactMap, netcategorys);
                        Message message = new Message();
                        message.arg1 = 0;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                        Message message = new Message();
                        Exceptionhandler.sendMessage(message);
                    }

                };
                YunlinRequest httpRequest = new YunlinRequest();
                httpRequest.requestGet(getApplicationContext(), null, url, acess_token, requestListener);
            }
    }

    public void gotoNextPage(netCategory netcategory){
        Log.i("jackjiao",""+netcategory.toString());
    }

    // 初始化视图
    private void initViews() {
        // 按首字母排序，字母开头的排在前面
        mContactMap = new TreeMap<>(
                new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        // Only the first character of each key is compared. Two keys sharing an
                        // initial therefore compare equal and form one map entry.
                        char c1 = o1.charAt(0);
                        char c2 = o2.charAt(0);
                        if (Character.isLetter(c1) && Character.isLetter(c2)) {
                            // Two letters order by char value: "A" against "C" gives 'A' - 'C' =
                            // -2, so A comes first.
                            return c1 - c2;
                        }
                        // A letter key sorts before a non-letter key; "B" against "#" returns -1.
                        if (Character.isLetter(c1)) {
                            return -1;
                        }
                        if (Character.isLetter(c2)) {
                            return 1;
                        }
                        // Keys that both start with non-letters compare equal, so the TreeMap
                        // keeps a single entry for them.
                        return 0;
                    }
                });

        // 初始化views
        mLetterFlagView = findViewById(R.id.letter_flag_view);
        mSidebar = findViewById(R.id.side_bar);
        // The sidebar and the adapter receive the same map object, so both see the keys added once
        // the response arrives.
        mSidebar.setMap(mContactMap);
        mSidebar.setOnSelectIndexItemListener(this);
        mComputeScrollRecycleView = findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecycleAdapter = new RecycleAdapter(this, mContactMap);
        mComputeScrollRecycleView.setOnScrollLetterListener(this);
        mComputeScrollRecycleView.setLayoutManager(mLinearLayoutManager);
        mComputeScrollRecycleView.setAdapter(mRecycleAdapter);
        // The ScrollHelper is not stored; it ties the list's scrolling, its layout manager and the
        // floating letter view together.
        new ScrollHelper(mComputeScrollRecycleView, mLinearLayoutManager, mLetterFlagView);
    }

    // RecycleView的适配器
    private class RecycleAdapter extends RecyclerView.Adapter<RecycleViewHolder> {

        private LayoutInflater mLayoutInflater;
        /**
         * A reference to the activity's map rather than a copy, so it reflects later fills.
         */
        private TreeMap<String, List<String>> mContactMap;

        public RecycleAdapter(Context context, TreeMap<String, List<String>> map) {
            mLayoutInflater = LayoutInflater.from(context);
            mContactMap = map;
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.item_view, parent, false);
            return new RecycleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecycleViewHolder holder, int position) {
            // Each call is guarded against a missing map, though the activity always supplies one.
            if (null == mContactMap) {
                return;
            }

            // Position is turned into a key by walking the sorted keys. The key is also set as the
            // item view's tag, next to the header text.
            String letter = getKey(position);
            holder.itemView.setTag(letter);
            holder.mLetter.setText(letter);
            // Looks up the names for the header's initial, one inner row each.
            List<String> currentLetterContactList = mContactMap.get(letter);
            bindContainerView(currentLetterContactList, holder.mContainer);
        }
        @Override
        public int getItemCount() {
            // While the map is empty before the response, the count is 0. No row is bound, so
            // netcategorys is never searched while still null.
            return null == mContactMap ? -1 : mContactMap.size();
        }

        public int getPositionByKey(Map<String, List<String>> map, String key) {
            // Counts keys in sorted order until the match. For keys A, B, D, asking for "D"
            // returns 2; a null or absent key returns -1.
            int position = 0;
            if (null == map || null == key) {
                return -1;
            }
            for (String mapKey : map.keySet()) {
                if (mapKey.equals(key)) {
                    return position;
                }
                position++;
            }
            return -1;
        }

        // 根据position获取view对应的key值，来定位上下字母
        private String getKey(int position) {
            // Inverse of getPositionByKey: for keys A, B, D, position 1 gives "B". A position past
            // the last key gives null.
            int index = 0;
            if (null == mContactMap) {
                return null;
            }
            for (String mapKey : mContactMap.keySet()) {
                if (index == position) {
                    return mapKey;
                }
                index++;
            }
            return null;
        }
        /**
         * Linear search by display name. The first category with an equal name wins, so duplicate
         * names always resolve to the earlier one.
         */
        public netCategory getCurrentCategory(String title){
            for (netCategory category:netcategorys){
                if (category.getName().equals(title)){
                    return category;
                }
            }
            return null;
        }
        /**
         * Fills one initial's container with a row per brand name. The row's logo, label and click
         * target come from the matching netCategory.
         */
        private void bindContainerView(List<String> list, ViewGroup container) {
            LinearLayout itemContainer;
            int itemSize = list.size();
            ImageView imageView;
            TextView contactView;
            View view;
            // Recycled holders still hold rows from their previous initial, so those are removed
            // before new ones are added.
            container.removeAllViews();
            for (int i = 0; i < itemSize; i++) {
                itemContainer = (LinearLayout) mLayoutInflater.inflate(R.layout.container_item_view, container, false);
                final netCategory currentNetCategory = getCurrentCategory(list.get(i));
                // A name with no matching category still gets a row added below, but it keeps the
                // layout's defaults and has no click listener.
                if (currentNetCategory!=null){
                    imageView = itemContainer.findViewById(R.id.container_item_image);
                    // The logo is loaded from assets by the category's logo index. When no bitmap
                    // comes back, the layout's own image stays.
                    Bitmap bitmap = Tool.getAssetsImage(currentNetCategory.getLogoIndex(),ZSSCRecycleActivity.this);
                    if (bitmap!=null){
                        imageView.setImageBitmap(bitmap);
                    }
                    contactView = itemContainer.findViewById(R.id.container_item_view);
                    view = itemContainer.findViewById(R.id.base_line);
                    // Only the last row hides its divider: with 3 names, rows 0 and 1 show the
                    // line and row 2 does not.
                    view.setVisibility(i == itemSize - 1 ? View.INVISIBLE : View.VISIBLE);
                    contactView.setText(list.get(i));
                    itemContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ObjectMapper objectMapper = new ObjectMapper();
                            try {
                                // Jackson writes the category that ZSSCListActivity decodes with
                                // Gson from "autocars". An IOException is printed and nothing
                                // opens.
                                String json = objectMapper.writeValueAsString(currentNetCategory);
                                Intent intent = new Intent();
                                intent.putExtra("autocars",json);
                                // categoryId is the activity field (the menu id), not an adapter
                                // index. ZSSCListActivity reads it back with Integer.parseInt.
                                intent.putExtra("position",""+categoryId);
                                intent.setClass(ZSSCRecycleActivity.this,ZSSCListActivity.class);
                                startActivity(intent);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                container.addView(itemContainer);
            }
        }
    }

    // ViewHolder
    private class RecycleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Header view showing the initial, set in onBindViewHolder.
         */
        private TextView mLetter;
        /**
         * Holds the per-brand rows that bindContainerView rebuilds on each bind.
         */
        private LinearLayout mContainer;
        private int currentindex;
        public RecycleViewHolder(View itemView) {
            super(itemView);
            mLetter = itemView.findViewById(R.id.letter);
            mContainer = itemView.findViewById(R.id.container);
        }
    }

    // slidebar返回当前字母所在的item位置，让list滑动到该位置
    @Override
    public void onSelectIndexItem(String index) {
        // scrollToPositionWithOffset 可以指定位置滑动到顶部，看第一个参数
        mLinearLayoutManager.scrollToPositionWithOffset(mRecycleAdapter.getPositionByKey(mContactMap, index), 0);
    }

    // recyclerView滑动时对应的index，sidebar选中其index
    @Override
    public void onCurrentLetter(String currentIndex) {
        // Called as the list scrolls, with the initial now at the top; the sidebar moves its
        // highlight to match.
        mSidebar.updateCurrentIndexByScroll(currentIndex);
        // 顶部的浮动view显示当前的字母
        TextView letterFlagTv = mLetterFlagView
                .findLetterFlag(LetterFlagView.VIEW_TYPE.normal);
        // The floating flag may not have a normal-type view yet; in that case only the sidebar is
        // updated.
        if (null != letterFlagTv) {
            letterFlagTv.setText(currentIndex);
        }
    }
}
