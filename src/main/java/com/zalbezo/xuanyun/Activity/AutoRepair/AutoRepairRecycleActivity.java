/*
 * Shows either a menu's data brands or one brand's car models, and onCreate picks the mode by
 * whether an "autocars" extra is present. In brand mode, the side bar, the letter flag and the
 * RecyclerView all read one sorted map from letter to names. The main-thread handler refills that
 * map when the brand request answers. A tapped brand is serialised and opens this class again in
 * model mode. The protected hooks menuId, menuTitle and openBrand are what
 * QixiubaoyangRecycleActivity overrides to reuse the list for its own menus.
 */
package com.zalbezo.xuanyun.Activity.AutoRepair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.zalbezo.xuanyun.Adapter.ProgramAdapter;
import com.zalbezo.xuanyun.Model.ListItem;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.NetData.carModel;
import com.zalbezo.xuanyun.NetData.netCategory;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.SortUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.zalbezo.xuanyun.interfac.IImageBackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import es.dmoral.toasty.Toasty;

/**
 * Pin-set (menu 12) and repair (menu 8) data. Started with "position" (the menu id; 8 when absent) it lists
 * that menu's brands A–Z with a side bar (GET cms/menu/category/{position}); a brand opens this screen again
 * with "autocars" (the brand as JSON), which lists the brand's car models; a model opens its manual tree
 * (AutoRepairTreeActivity with "netcategory", "position" and the model's "index").
 */
public class AutoRepairRecycleActivity extends AppCompatActivity implements Sidebar.OnSelectIndexItemListener, ComputeScrollRecycleView.OnScrollLetterListener {

    /**
     * Set once from menuId() so titles, requests and onward intents all use the same menu; with no
     * "position" extra it is "8", and the request path becomes "cms/menu/category/8".
     */
    String categoryId;
    TextView title;
    private Sidebar mSidebar;
    private LetterFlagView mLetterFlagView;
    private LinearLayoutManager mLinearLayoutManager;
    private RecycleAdapter mRecycleAdapter;
    /**
     * Letter to brand names, kept sorted by the TreeMap so adapter position i is the i-th letter.
     * The same object is handed to the side bar, so it is cleared and refilled in place, never
     * replaced.
     */
    private final TreeMap<String, List<String>> mContactMap = new TreeMap<>();
    /**
     * The parsed brand list; each row looks its brand up here by name to get the logo and the
     * object to open.
     */
    private List<netCategory> netcategorys = new ArrayList<>();

    /** what = the status of the brand list, obj = its body; what 0 = no answer. */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {
                // Status 200 carries a JSON array of brands. The map is cleared before regrouping
                // so only this answer's brands remain, and notifyDataSetChanged then rebinds every
                // letter row.
                netcategorys = new Gson().fromJson((String) msg.obj, new TypeToken<List<netCategory>>() {}.getType());
                mContactMap.clear();
                SortUtils.getOrderContactMap(mContactMap, netcategorys);
                mRecycleAdapter.notifyDataSetChanged();
            } else if (msg.what == 0) {
                // what 0 is sent only by ConnectTimeoutCallBack, so there is no body and a fixed
                // timeout text is shown instead.
                Toasty.error(AutoRepairRecycleActivity.this, getString(R.string.network_timeout_exception), Toast.LENGTH_LONG).show();
            } else {
                // Any other status, e.g. 401 or 500, shows the answer body itself as the error
                // text, and the list keeps what it had.
                Toasty.error(AutoRepairRecycleActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before either mode is built, because menuTitle, requestBrands and the intents
        // in both modes read categoryId.
        categoryId = menuId();
        String autocars = getIntent().getStringExtra("autocars");
        // A missing "autocars" selects brand mode; openBrand always supplies it, so a tapped brand
        // lands in model mode.
        if (autocars == null) {
            showBrands();
        } else {
            showModels(autocars);
        }
    }

    /** The menu whose brands are listed: the "position" extra, 8 (repair data) when absent. */
    protected String menuId() {
        String menu = getIntent().getStringExtra("position");
        return menu == null ? "8" : menu;
    }

    protected String menuTitle() {
        // Only "12" picks the pin-set title; any other id, including the default "8", gets the
        // repair title.
        return getString("12".equals(categoryId) ? R.string.autorepair_pinset_title : R.string.autorepair_repair_title);
    }

    /** A brand of the list: its car models, on this screen again. */
    protected void openBrand(String autocars) {
        Intent intent = new Intent(this, AutoRepairRecycleActivity.class);
        intent.putExtra("autocars", autocars);
        // Passing categoryId on makes the next instance's menuId return the same value, so its
        // title and menu match this one's.
        intent.putExtra("position", categoryId);
        startActivity(intent);
    }

    private void initTitle(String text) {
        title = findViewById(R.id.mytitlename);
        title.setText(text);
        findViewById(R.id.backupbutton).setOnClickListener(v -> finish());
        // this is where the other screens' home buttons lead
        findViewById(R.id.homebtn).setVisibility(View.GONE);
    }

    private void showBrands() {
        // Each mode inflates its own layout, so the side bar, letter flag and adapter fields are
        // set only here and stay null in model mode.
        setContentView(R.layout.auto_repair_recycle);
        initTitle(menuTitle());
        mLetterFlagView = findViewById(R.id.letter_flag_view);
        mSidebar = findViewById(R.id.side_bar);
        mSidebar.setMap(mContactMap);
        mSidebar.setOnSelectIndexItemListener(this);
        ComputeScrollRecycleView recyclerView = findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecycleAdapter = new RecycleAdapter();
        recyclerView.setOnScrollLetterListener(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(mRecycleAdapter);
        // The helper links the list, its layout manager and the letter flag; no reference to it is
        // kept.
        new ScrollHelper(recyclerView, mLinearLayoutManager, mLetterFlagView);
        // The request goes out last, after the adapter exists, because the handler calls
        // mRecycleAdapter.notifyDataSetChanged when the answer arrives.
        requestBrands();
    }

    public void requestBrands() {
        UserLogin user = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);
        // JsonUtil gives null for a missing or malformed stored login; then no request is sent,
        // the list stays empty and no message is shown.
        if (user != null) {
            String url = Tool.requestUrl("cms/menu/category/" + categoryId);
            new YunlinRequest().requestGet(getApplicationContext(), null, url, user.getAccess_token(), new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String backdata, int code) {
                    // The status becomes msg.what and the body msg.obj, so handleMessage decides
                    // on the handler's thread what to show.
                    handler.obtainMessage(code, backdata).sendToTarget();
                }

                @Override
                public void ConnectTimeoutCallBack(Exception exc) {
                    // 0 marks "no answer"; it cannot clash with a real HTTP status, since those
                    // start at 100.
                    handler.sendEmptyMessage(0);
                }
            });
        }
    }

    private void showModels(final String autocars) {
        setContentView(R.layout.acitivty_autorepair_list);
        // The brand JSON is read with Gson here but written with Jackson by the brand rows, so
        // netCategory's fields must map the same way under both.
        netCategory brand = new Gson().fromJson(autocars, netCategory.class);
        initTitle(brand.getName());
        ArrayList<ListItem> items = new ArrayList<>();
        // One item per car model, in the brand's own order, so the index given to complete is the
        // model's position in getCarModels.
        for (carModel model : brand.getCarModels()) {
            ListItem item = new ListItem();
            item.setImage(getResources().getDrawable(R.drawable.mine_enter));
            item.setTitle(model.getName());
            items.add(item);
        }
        ProgramAdapter adapter = new ProgramAdapter();
        adapter.setContext(this);
        adapter.setmList(items);
        adapter.setIimagebacklistener(new IImageBackListener() {
            @Override
            public void complete(int index) {
                Intent intent = new Intent(AutoRepairRecycleActivity.this, AutoRepairTreeActivity.class);
                intent.putExtra("netcategory", autocars);
                intent.putExtra("position", categoryId);
                // The whole brand is passed on together with the tapped index as text; for
                // example, the third model gives "2".
                intent.putExtra("index", "" + index);
                startActivity(intent);
            }

            @Override
            public void completeImage(int index) {
            }
        });
        ((ListView) findViewById(R.id.message_list_title)).setAdapter(adapter);
    }

    /**
     * Exact-name linear search that returns the first brand whose name matches, or null when none
     * does.
     */
    private netCategory getCurrentCategory(String name) {
        for (netCategory category : netcategorys) {
            if (category.getName().equals(name)) {
                return category;
            }
        }
        return null;
    }

    /** One row per letter, holding that letter's brands. */
    private class RecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private String getKey(int index) {
            // The keys are copied into a list on each call so a row index maps to a letter; keys
            // {A, B, D} give index 2 → "D".
            return new ArrayList<>(mContactMap.keySet()).get(index);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
            String letter = getKey(index);
            holder.itemView.setTag(letter);
            ((TextView) holder.itemView.findViewById(R.id.letter)).setText(letter);
            LinearLayout container = holder.itemView.findViewById(R.id.container);
            // A recycled holder still holds the previous letter's brand rows, so they are removed
            // before this letter's rows are added.
            container.removeAllViews();
            List<String> names = mContactMap.get(letter);
            for (int i = 0; i < names.size(); i++) {
                final netCategory category = getCurrentCategory(names.get(i));
                View row = getLayoutInflater().inflate(R.layout.container_item_view, container, false);
                Bitmap logo = Tool.getAssetsImage(category.getLogoIndex(), AutoRepairRecycleActivity.this);
                // With no asset image for the logo index, the row keeps the image its layout
                // already has.
                if (logo != null) {
                    ((ImageView) row.findViewById(R.id.container_item_image)).setImageBitmap(logo);
                }
                ((TextView) row.findViewById(R.id.container_item_view)).setText(category.getName());
                // The divider under a letter's last brand is hidden, so lines appear only between
                // brands.
                row.findViewById(R.id.base_line).setVisibility(i == names.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                row.setOnClickListener(v -> {
                    try {
                        // The brand is serialised with Jackson for the next screen; if that
                        // throws, the trace is printed and nothing opens.
                        openBrand(new ObjectMapper().writeValueAsString(category));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                container.addView(row);
            }
        }

        @Override
        public int getItemCount() {
            // One row per letter, not per brand.
            return mContactMap.size();
        }
    }

    @Override
    public void onSelectIndexItem(String index) {
        // The chosen letter's index among the sorted keys is the row to scroll to, placed at the
        // top with offset 0; with keys {A, B, D}, "D" scrolls to row 2.
        mLinearLayoutManager.scrollToPositionWithOffset(new ArrayList<>(mContactMap.keySet()).indexOf(index), 0);
    }

    @Override
    public void onCurrentLetter(String currentIndex) {
        // Called with the letter now on top of the scrolled list; it moves the side bar's
        // highlight and the floating letter flag to match.
        mSidebar.updateCurrentIndexByScroll(currentIndex);
        TextView letterFlag = mLetterFlagView.findLetterFlag(LetterFlagView.VIEW_TYPE.normal);
        if (letterFlag != null) {
            letterFlag.setText(currentIndex);
        }
    }
}
