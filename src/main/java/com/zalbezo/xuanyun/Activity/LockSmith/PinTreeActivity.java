/*
 * Lists PIN menu entries grouped under index keys, with a side index bar for jumping between
 * groups. onCreate sets up the title bar and calls initViews, which builds the key-ordered TreeMap
 * and wires the sidebar, the list, the adapter and the scroll helper. requsetData then fetches
 * "pin/menu" with the saved access token. A 200 reply is parsed into pinmenus and regrouped by
 * SortUtils into mContactMap, and the main-thread handler refreshes the list. Other codes show a
 * warning toast, and timeouts show a network alert that retries when tapped. Tapping an entry
 * opens the calculate or search screen with the entry as JSON.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.ybq.android.spinkit.SpinKitView;
import com.gome.slidebar.ComputeScrollRecycleView;
import com.gome.slidebar.LetterFlagView;
import com.gome.slidebar.ScrollHelper;
import com.gome.slidebar.Sidebar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sdsmdg.tastytoast.TastyToast;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalbezo.xuanyun.NetData.PinMenu;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.NetData.netCategory;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.SortUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PinTreeActivity extends AppCompatActivity implements Sidebar.OnSelectIndexItemListener,
        ComputeScrollRecycleView.OnScrollLetterListener{
    /**
     * Maps each index key to the entry names shown under it, ordered by the first-character
     * comparator set in initViews and refilled after each successful menu reply.
     */
    private TreeMap<String,List<String>> mContactMap;
    private ComputeScrollRecycleView mComputeScrollRecycleView;
    ImageView homeimgview;
    private RecycleAdapter mRecycleAdapter;
    private LetterFlagView mLetterFlagView;
    private Sidebar mSidebar;
    private LinearLayoutManager mLinearLayoutManager;
    ImageButton backup;
    TextView title;
    private SpinKitView spin_kit_pincalcu;
    private LinearLayout networkllayout;

    /**
     * The menu list from the last successful reply; getCurrentCategory searches it by name to find
     * each row's icon and type.
     */
    private List<PinMenu> pinmenus;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what is either 200, meaning the map is filled and the list can be shown, or the
            // server's result code, with the raw response body in obj.
            int msgint = msg.what;
            String stringjson = (String) msg.obj;
            if (msgint == 200) {
                spin_kit_pincalcu.setVisibility(View.GONE);
                mRecycleAdapter.notifyDataSetChanged();
                mComputeScrollRecycleView.setVisibility(View.VISIBLE);
                mSidebar.setVisibility(View.VISIBLE);

            } else {
                // The empty-string prefix makes a null body print as "null" instead of failing the
                // toast.
                TastyToast.makeText(PinTreeActivity.this, "" + stringjson, TastyToast.LENGTH_LONG, TastyToast.WARNING);
            }
        }
    };

    // 网络超时后隐藏列表并显示网络提示
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mSidebar.setVisibility(View.INVISIBLE);
            mComputeScrollRecycleView.setVisibility(View.INVISIBLE);
            // The spinner is removed while the list stays invisible, so the network alert is the
            // only thing on screen until it is tapped.
            spin_kit_pincalcu.setVisibility(View.GONE);
            networkllayout.setVisibility(View.VISIBLE);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_tree);

        backup=findViewById(R.id.backupbutton);
        title=findViewById(R.id.mytitlename);
        title.setText(R.string.pin_calculate_search);
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinTreeActivity.this.finish();
            }
        });
        homeimgview=findViewById(R.id.homebtn);
        homeimgview.setVisibility(View.GONE);
        // initViews must run before requsetData, because the reply path writes into mContactMap
        // and the views that initViews creates.
        initViews();
        requsetData();


    }
    public void requsetData(){
        UserLogin userLogin= JsonUtil.fromJson(SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null),UserLogin.class);
        // When no login is saved and parsing gives null, nothing is requested and the spinner
        // stays visible.
        if (userLogin!=null){
            String access_token=userLogin.getAccess_token();
            String requestUrl= Tool.requestUrl("pin/menu");

            YunlinRequest yunlinRequest=new YunlinRequest();
            yunlinRequest.requestGet(getApplicationContext(), null, requestUrl, access_token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String result, int resultcode) {
                    Log.i("jackjiao","PinTreeActivity--->data:"+result);

                    if(resultcode==200){
                        Gson gson = new Gson();
                        // A TypeToken is needed because the reply is a JSON array and a generic
                        // List type cannot be passed as a plain class.
                        pinmenus = gson.fromJson(result,new TypeToken<List<PinMenu>>(){}.getType());
                        mContactMap.clear();
                        List<netCategory> arrays = new ArrayList<netCategory>();
                        for (PinMenu pinMenu : pinmenus){
                            netCategory netCategory=new netCategory();
                            netCategory.setName(pinMenu.getName());
                            arrays.add(netCategory);
                        }
                        Log.i("jackjiao","PinTreeActivity--->requsetData--->pinmenus:"+pinmenus.toString());

                        // SortUtils regroups the menu names by key, and its result replaces
                        // mContactMap before the handler refreshes the adapter.
                        mContactMap=SortUtils.getOrderContactMapSS(mContactMap, pinmenus);



                        // Views are not touched here; the message defers all UI work to the
                        // handler.
                        Message msg=new Message();
                        msg.arg1=0;
                        msg.what=200;
                        handler.sendMessage(msg);

                    }else{
                        // Any non-200 code is forwarded as is; for example, a 500 reply arrives as
                        // what 500 and its body is shown as a warning toast.
                        Message msg=new Message();
                        msg.obj=result;
                        msg.what=resultcode;
                        handler.sendMessage(msg);
                    }

                }

                @Override
                public void ConnectTimeoutCallBack(Exception mExceptionCause) {
                    Message msg=new Message();
                    String exceptionmessage=getResources().getString(R.string.network_timeout_exception);
                    msg.obj=exceptionmessage;
                    Exceptionhandler.sendMessage(msg);
                }
            });
        }
    }
    /**
     * Only logs the entry; row taps in bindContainerView start the next screen themselves.
     */
    public void gotoNextPage(PinMenu pinMenu){
        Log.i("jackjiao",""+pinMenu.toString());
    }
    private void initViews() {
        // 初始化,创建一个拥有聪明的Comparator的TreeMap
        mContactMap = new TreeMap<>(new Comparator<String>() {
            // Keys compare only by their first character. Two letter keys order by character code,
            // so 'A' before 'B' and uppercase before lowercase. A letter key always precedes a
            // non-letter key, so "#" sorts after every letter. Because TreeMap treats a 0 result
            // as the same key, keys with the same first character merge into one entry, and so do
            // any two keys that do not start with a letter. An empty key would make charAt(0)
            // throw.
            public int compare(String o1, String o2) {
                final char head1 = o1.charAt(0);
                final char head2 = o2.charAt(0);
                final boolean isLetter1 = Character.isLetter(head1);
                final boolean isLetter2 = Character.isLetter(head2);
                if (isLetter1 && isLetter2) {
                    return head1 - head2;
                } else if (isLetter1) {// o1是字母,o2不是字母的话,o1位置小
                    return -1;
                } else if (isLetter2) {// o1不是字母,o2是字母的话,o2位置小
                    return 1;
                }
                return 0;
            }
        });
        // 找到界面的框框
        mLetterFlagView = findViewById(R.id.letter_flag_view);
        mSidebar = findViewById(R.id.side_bar);
        // The sidebar gets the map to draw its index, and this activity as the listener, so a tap
        // on a key calls onSelectIndexItem.
        mSidebar.setMap(mContactMap);
        mSidebar.setOnSelectIndexItemListener(this);
        mComputeScrollRecycleView = findViewById(R.id.recycler_view);
        // The list starts hidden behind the spinner; only the handler's 200 branch swaps them
        // back.
        mComputeScrollRecycleView.setVisibility(View.INVISIBLE);
        spin_kit_pincalcu=findViewById(R.id.spin_kit_pincalcu);
        spin_kit_pincalcu.setVisibility(View.VISIBLE);
        // 设置一个线性布局管理器
        mLinearLayoutManager = new LinearLayoutManager(this);
        // 创建适配器
        mRecycleAdapter = new RecycleAdapter(this, mContactMap);
        // 监听滑动,当滑动的时候更新mSidebar的index
        mComputeScrollRecycleView.setOnScrollLetterListener(this);
        mComputeScrollRecycleView.setLayoutManager(mLinearLayoutManager);
        mComputeScrollRecycleView.setAdapter(mRecycleAdapter);
        // 帮助类去处理中间显示
        new ScrollHelper(mComputeScrollRecycleView, mLinearLayoutManager, mLetterFlagView);

        networkllayout=findViewById(R.id.network_alert_llayout);
        // The network alert is the retry path after a timeout. A tap restores the loading state,
        // then calls requsetData again.
        networkllayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkllayout.setVisibility(View.GONE);
                mSidebar.setVisibility(View.INVISIBLE);
                mComputeScrollRecycleView.setVisibility(View.INVISIBLE);
                spin_kit_pincalcu.setVisibility(View.VISIBLE);
                requsetData();
            }
        });
    }

    // 点击索引字母时回调
    @Override
    public void onSelectIndexItem(String key) {
        // Each map key is one adapter row, so the key's index in iteration order is the row
        // position; for keys A, B, C, key "C" gives 2.
        int position = mRecycleAdapter.getPositionByKey(mContactMap, key);
        mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    // 当滑动recycleView的时候也会响应该方法mLetterFlagView去显示
    @Override
    public void onCurrentLetter(String upletter) {
        // Keeps the sidebar highlight in step with the letter scrolled into view and updates the
        // floating letter view when one is present.
        mSidebar.updateCurrentIndexByScroll(upletter);
        TextView currentview = mLetterFlagView.findLetterFlag(LetterFlagView.VIEW_TYPE.normal);
        if (currentview != null) {
            currentview.setText(upletter);
        }

    }

    /**
     * One row per map key; each row shows the key and a container holding one inflated child view
     * per entry name under that key.
     */
    private class RecycleAdapter extends RecyclerView.Adapter<RecycleViewHolder> {
        // 布局加载器
        private LayoutInflater mLayoutInflater;
        // 数据
        private TreeMap<String,List<String>> mContactMap;

        public RecycleAdapter(Context context, TreeMap<String,List<String>> map) {
            mLayoutInflater = LayoutInflater.from(context);
            mContactMap = map;
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without attaching it to the parent, because RecyclerView
            // attaches rows itself.
            View root = mLayoutInflater.inflate(R.layout.item_view, parent, false);
            RecycleViewHolder holder = new RecycleViewHolder(root);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecycleViewHolder holder, int position) {
            if (mContactMap == null) {
                return;
            }
            String pagekey=getKey(position);
            // The key is stored as the row view's tag as well as shown as the row's heading text.
            holder.itemView.setTag(pagekey);
            holder.mLetter.setText(pagekey);
            List<String> currentList = mContactMap.get(pagekey);
            bindContainerView(currentList, holder.mContainer);
        }

        @Override
        public int getItemCount() {
            return mContactMap == null ? -1 : mContactMap.size();
        }

        public int getPositionByKey(Map<String,List<String>> map,String key){
            if (map == null || key == null){
                return -1;
            }

            int position = 0;
            for (String l : map.keySet()) {
                if (l.equals(key)) {
                    return position;
                }
                position++;
            }
            return -1;
        }

        /**
         * Walks the keys in map order until it reaches the requested index; for example, position
         * 1 of A, B, C returns "B", and a position past the end returns null.
         */
        private String getKey(int position) {
            if (mContactMap == null) {
                return null;
            }

            int i = 0;
            for (String ss : mContactMap.keySet()) {
                if (position == i) {
                    return ss;
                }
                i++;
            }
            return null;
        }
        /**
         * Linear search by name where the first match wins, so duplicate names resolve to the
         * earliest entry; null when nothing matches.
         */
        public PinMenu getCurrentCategory(String name){
            for (PinMenu pinMenu:pinmenus){
                if (pinMenu.getName().equals(name)){
                    return pinMenu;
                }
            }
            return null;
        }

        private void bindContainerView(List<String> contactList, ViewGroup container) {
            // Rows are recycled, so the container still holds the children of its previous key and
            // must be emptied before rebinding.
            container.removeAllViews();
            for (int i = 0; i < contactList.size(); i++) {
                LinearLayout root = (LinearLayout) mLayoutInflater.inflate(R.layout.container_item_view, container,
                        false);
                final PinMenu currentPinMenu=getCurrentCategory(contactList.get(i));
                // A name with no matching PinMenu still gets a row added below, but it has no
                // text, icon or click handler.
                if (currentPinMenu!=null){
                    ImageView iconimageview = root.findViewById(R.id.container_item_image);
                    // The icon is read from the app's assets by the entry's logo index; when no
                    // bitmap comes back, the image view keeps its layout default.
                    Bitmap currentbitmap= Tool.getAssetsImage(currentPinMenu.getLogoIndex(),PinTreeActivity.this);
                    if (currentbitmap!=null){
                        iconimageview.setImageBitmap(currentbitmap);
                    }

                    TextView textView = root.findViewById(R.id.container_item_view);
                    View baseline =root.findViewById(R.id.base_line);
                    // Only the last entry of a group hides its divider; with three entries, just i
                    // = 2 sets its base line invisible.
                    if(i == contactList.size() - 1){
                        baseline.setVisibility(View.INVISIBLE);
                    }else{
                        baseline.setVisibility(View.VISIBLE);
                    }
                    final String content = contactList.get(i);
                    textView.setText(content);
                    root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ObjectMapper objectMapper=new ObjectMapper();
                                // Jackson serializes the entry into the "autocars" extra, so the
                                // next screen receives the whole PinMenu as a JSON string.
                                String pinmenujsonobject=objectMapper.writeValueAsString(currentPinMenu);
                                Intent intent=new Intent();
                                intent.putExtra("autocars",pinmenujsonobject);
                                // Type 1 opens the calculate screen; every other type value opens
                                // the search screen.
                                if (currentPinMenu.getType()==1){
                                    intent.setClass(PinTreeActivity.this,LockSmithPinCalculateActivity.class);
                                }else{
                                    intent.setClass(PinTreeActivity.this,LockSmithPinSearchActivity.class);
                                }

                                startActivity(intent);
                            } catch (IOException e) {
                                // If serialization fails, no screen opens; the exception is
                                // printed and reported through Bugly's caught-exception report.
                                e.printStackTrace();
                                CrashReport.postCatchedException(e);
                            }
                        }
                    });

                }
                container.addView(root);
            }
        }
    }

    /**
     * Caches each row's key heading view and its entry container so binding does not look them up
     * again.
     */
    private class RecycleViewHolder extends RecyclerView.ViewHolder {
        private int currentindex;
        private TextView mLetter;
        private LinearLayout mContainer;

        public RecycleViewHolder(View itemView) {
            super(itemView);
            mLetter = itemView.findViewById(R.id.letter);
            mContainer = itemView.findViewById(R.id.container);
        }
    }
}
