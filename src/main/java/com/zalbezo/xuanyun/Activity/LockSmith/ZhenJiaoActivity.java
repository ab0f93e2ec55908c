/*
 * Fetches one category list from the server and shows it as an indexed list, with a Sidebar index
 * and a floating LetterFlagView beside it. Each row is a key of mContactMap, with the category
 * names filed under that key. onCreate calls requestServer, which builds the ordered map once,
 * starts dataThread for the network call and then runs initView, which hands that same map object
 * to the Sidebar and the RecycleAdapter. When the answer arrives the map is cleared and refilled,
 * and an empty message to handler makes the adapter redraw on the main thread. Picking a sidebar
 * entry scrolls the list, and scrolling the list updates the sidebar highlight and the flag
 * through the two listener callbacks.
 */
package com.zalbezo.xuanyun.Activity.LockSmith;

import android.annotation.SuppressLint;
import android.content.Context;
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

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ZhenJiaoActivity extends AppCompatActivity implements Sidebar.OnSelectIndexItemListener, ComputeScrollRecycleView.OnScrollLetterListener{
    private ComputeScrollRecycleView mComputeScrollRecycleView;
    /**
     * Keys are ordered by the comparator built in requestServer; the Sidebar and the adapter both
     * read this object after initView passes it to them.
     */
    private TreeMap<String,List<String>> mContactMap;
    private LetterFlagView mLetterFlagView;
    private Sidebar mSidebar;
    private LinearLayoutManager mLinearLayoutManager;
    private RecycleAdapter mRecycleAdapter;
    private int mLastFirstVisibleItem = 0;
    ImageButton backup;
    TextView title;
    /**
     * Categories parsed from the last server answer; getCurrentCategory searches it to match a
     * shown name back to its category, and it stays empty until the answer arrives.
     */
    private List<netCategory> netcategorys = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mRecycleAdapter.notifyDataSetChanged();
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(getApplicationContext(), R.string.network_timeout_exception, Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhenjiao);
        requestServer();
    }

    public void requestServer()
    {
        // The map is built only on the first call; a later call keeps the same object and its
        // comparator.
        if(mContactMap == null) {
            mContactMap = new TreeMap<String, List<String>>(new Comparator<String>(){
                @Override
                public int compare(String o1, String o2) {
                    // Only the first character of each key is compared, so keys sharing a first
                    // character count as one key, and an empty key throws
                    // StringIndexOutOfBoundsException.
                    char c1 = o1.charAt(0);
                    char c2 = o2.charAt(0);
                    //letter first
                    if(Character.isLetter(c1) && Character.isLetter(c2)){
                        // Two letters order by char code: 'A' (65) against 'C' (67) gives -2, so A
                        // sorts first, and an uppercase ASCII letter sorts before a lowercase one.
                        return c1 - c2;
                    }
                    if(Character.isLetter(c1)){
                        return -1;
                    }
                    if(Character.isLetter(c2)){
                        return 1;
                    }
                    // Two non-letter first characters compare equal, so the map holds at most one
                    // such key, and a put under another such key replaces that entry's value.
                    return 0;
                }
            });
        }
        // The thread starts before initView, but handler's refresh message cannot be handled until
        // onCreate returns, so the adapter exists by then.
        new dataThread().start();
        initView();
    }

    class dataThread extends Thread{
        @Override
        public void run() {

            String url = Tool.requestUrl("cms/menu/category/12");
            Log.i("appdebug","request:"+url);

            YunlinRequest request = new YunlinRequest();

            // The login comes from stored JSON; with none stored, the request goes out with a null
            // token.
            UserLogin userLogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);
            request.requestGet(getApplicationContext(), null, url, userLogin == null ? null : userLogin.getAccess_token(), new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String responseString, int requestCode) {
                    Gson gson = new Gson();
                    netcategorys = gson.fromJson(responseString, new TypeToken<List<netCategory>>(){}.getType());

                    // Clearing first drops keys from any earlier answer before SortUtils fills the
                    // map from netcategorys.
                    mContactMap.clear();
                    mContactMap = SortUtils.getOrderContactMap(mContactMap,netcategorys);
                    Message message = new Message();
                    handler.sendMessage(message);
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    Message message = new Message();
                    Exceptionhandler.sendMessage(message);

                }
            });

        }
    };

    public void initView()
    {
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        title.setText("针脚接头");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mLetterFlagView = findViewById(R.id.letter_flag_view);
        mSidebar = findViewById(R.id.side_bar);
        // The Sidebar and the adapter both receive this map object, so refilling it is what later
        // changes the index and the rows.
        mSidebar.setMap(mContactMap);
        mSidebar.setOnSelectIndexItemListener(this);
        mComputeScrollRecycleView = findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecycleAdapter = new RecycleAdapter(this, mContactMap);


        // The activity is both listeners: onSelectIndexItem drives the list from the sidebar, and
        // onCurrentLetter drives the sidebar from the list.
        mComputeScrollRecycleView.setOnScrollLetterListener(this);

        mComputeScrollRecycleView.setLayoutManager(mLinearLayoutManager);
        mComputeScrollRecycleView.setAdapter(mRecycleAdapter);
        new ScrollHelper(mComputeScrollRecycleView, mLinearLayoutManager, mLetterFlagView);

    }

    @Override
    public void onSelectIndexItem(String letter) {
        // Converts the chosen letter to a row index by its place in key order; with keys A, C and
        // F, choosing C gives 1, and offset 0 puts that row at the top.
        int firstPosition = mRecycleAdapter.getPositionByKey(mContactMap,letter);
        mLinearLayoutManager.scrollToPositionWithOffset(firstPosition, 0);
    }

    @Override
    public void onCurrentLetter(String currentLetter) {
        mSidebar.updateCurrentIndexByScroll(currentLetter);
        // The flag view may have no flag of the normal type, hence the null check before setting
        // its text.
        TextView letterFlag = mLetterFlagView.findLetterFlag(LetterFlagView.VIEW_TYPE.normal);
        if(letterFlag != null) {
            letterFlag.setText(currentLetter);
        }
    }

    /**
     * Binds one row per map key in comparator order; each row shows the key and a sub-list of that
     * key's category names.
     */
    private class RecycleAdapter extends RecyclerView.Adapter<RecycleViewHolder>{

        private LayoutInflater mLayoutInflater;
        private TreeMap<String,List<String>>mContactMap;

        public RecycleAdapter(Context context, TreeMap<String,List<String>>contactMap){
            this.mLayoutInflater = LayoutInflater.from(context);
            this.mContactMap = contactMap;
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.item_view, parent, false);
            return new RecycleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecycleViewHolder holder, int position) {
            if(mContactMap == null){
                return ;
            }
            String key = getKey(position);
            holder.itemView.setTag(key);
            holder.mLetter.setText(key);
            bindContainerView(mContactMap.get(key), holder.mContainer);
        }

        @Override
        public int getItemCount() {
            return mContactMap == null?-1:mContactMap.size();
        }

        public int getPositionByKey(Map<String, List<String>> map, String key) {
            if(map == null || key == null){
                return -1;
            }
            int i = 0;
            // Walks the keys in map order and counts, so the cost grows with the number of keys;
            // -1 means a null argument or a key not in the map.
            for(String k : map.keySet()){
                if(k.equals(key)){
                    return i;
                }
                ++i;
            }
            return -1;
        }

        //根据下标获取key
        private String getKey(int position) {
            // Mirror of getPositionByKey: walks to the position-th key and gives null when
            // position is at or past the number of keys.
            if(mContactMap == null){
                return null;
            }
            int i = 0;
            for(String key : mContactMap.keySet()){
                if(i == position)
                return key;
                i++;
            }
            return null;
        }

        public netCategory getCurrentCategory(String title){
            // Returns the first category whose name equals the title, so a repeated name resolves
            // to its first entry; null when nothing matches or before the answer arrives.
            for(netCategory c:netcategorys){
                if(c.getName().equals(title)){
                    return c;
                }
            }
            return null;
        }

        private void bindContainerView(List<String> datas ,ViewGroup container){
            // Holders are recycled, so the container is emptied first; without this, items from an
            // earlier key would stay under this one.
            container.removeAllViews();
            for (int i = 0 ; i < datas.size() ; i++ ) {
                LinearLayout item = (LinearLayout) mLayoutInflater.inflate(R.layout.container_item_view,container,false);
                netCategory currentNetCategory = getCurrentCategory(datas.get(i));
                // A name with no matching category still gets an item added, but its image, text,
                // divider and click handler stay as inflated.
                if(currentNetCategory != null)
                {
                    ImageView imageview = item.findViewById(R.id.container_item_image);
                    // The image comes from app assets by the category's logo index; when none
                    // loads, the view keeps its layout image.
                    Bitmap img = Tool.getAssetsImage(currentNetCategory.getLogoIndex(),ZhenJiaoActivity.this);
                    if(img!=null) {
                        imageview.setImageBitmap(img);
                    }
                    TextView tv = item.findViewById(R.id.container_item_view);
                    View v = item.findViewById(R.id.base_line);
                    int visibility=0;
                    // Only the last item hides its divider: with three names, i = 2 sets
                    // INVISIBLE, which keeps the space, unlike GONE.
                    if(i == datas.size() - 1){
                        visibility = View.INVISIBLE;
                    }else{
                        visibility = View.VISIBLE;
                    }
                    v.setVisibility(visibility);
                    tv.setText(datas.get(i));

                    // currentNetCategory is captured for each item, so a click logs the category
                    // of that item.
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("appdebug","currentNetCategory:"+currentNetCategory);
                                }
                            });
                        }
                    });
                }
                container.addView(item);
            }
        }
    }
    private class RecycleViewHolder extends RecyclerView.ViewHolder{
        private TextView mLetter;
        private LinearLayout mContainer;
        private int currentindex;
        public RecycleViewHolder(View itemView) {
            super(itemView);
            mLetter = itemView.findViewById(R.id.letter);
            mContainer = itemView.findViewById(R.id.container);
        }
    }
}
