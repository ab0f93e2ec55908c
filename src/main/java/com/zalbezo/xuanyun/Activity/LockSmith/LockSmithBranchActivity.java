/*
 * Runs in one of two modes, chosen in onCreate by whether "autocars" parses to a brand;
 * GroupAdapter draws both from the shared groups map. In brand mode the map holds a single key,
 * the brand's name, over its model names, and no request is made. In list mode the list and side
 * bar stay hidden until requestBrands answers and the brands are regrouped by letter. brands is
 * filled only in list mode, so only there can brandNamed match, which makes brand rows clickable
 * and model rows inert. A network failure shows a panel whose tap resends requestBrands.
 */
package com.zalbezo.xuanyun.Activity.LockSmith;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.gome.slidebar.ComputeScrollRecycleView;
import com.gome.slidebar.LetterFlagView;
import com.gome.slidebar.ScrollHelper;
import com.gome.slidebar.Sidebar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.NetData.carModel;
import com.zalbezo.xuanyun.NetData.netCategory;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.SortUtils;
import com.zalbezo.xuanyun.Tools.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Key data (extra "position" "0", menu category 0) or instrument data ("1", category 1). Without
 * "autocars" it lists the category's brands A-Z with a side bar (GET cms/menu/category/{position}),
 * and a tapped brand opens this screen again for that brand; with "autocars" (JSON of a
 * netCategory) it lists that brand's car models.
 */
public class LockSmithBranchActivity extends AppCompatActivity implements Sidebar.OnSelectIndexItemListener,
        ComputeScrollRecycleView.OnScrollLetterListener {
    /** Letter (or, for one brand, the brand's name) to the names listed under it. */
    private final TreeMap<String, List<String>> groups = new TreeMap<>();
    /**
     * Brands from the last successful answer; stays empty in brand mode.
     */
    private final List<netCategory> brands = new ArrayList<>();
    /**
     * The brand being shown, or null in list mode; in brand mode it supplies the logo for every
     * model row.
     */
    private netCategory brand;
    /**
     * Category id used in the request path and passed on by openBrand; "1" gives
     * "cms/menu/category/1".
     */
    private String position;
    private Sidebar sidebar;
    private LetterFlagView letterFlagView;
    private ComputeScrollRecycleView list;
    private LinearLayoutManager layoutManager;
    private SpinKitView spinner;
    private LinearLayout networkPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_tree);
        position = getIntent().getStringExtra("position");
        // JsonUtil gives null for a missing, empty or malformed extra, and any of these selects
        // list mode.
        brand = JsonUtil.fromJson(getIntent().getStringExtra("autocars"), netCategory.class);
        TextView title = findViewById(R.id.mytitlename);
        if (brand != null) {
            title.setText(brand.getName());
        } else {
            // Only "0" gives the key title; "1" or any other value, including null, gives the
            // instrument title.
            title.setText("0".equals(position) ? R.string.key_datas : R.string.instrument_datas);
        }
        findViewById(R.id.homebtn).setVisibility(View.GONE);
        findViewById(R.id.backupbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        letterFlagView = findViewById(R.id.letter_flag_view);
        sidebar = findViewById(R.id.side_bar);
        sidebar.setMap(groups);
        sidebar.setOnSelectIndexItemListener(this);
        list = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new GroupAdapter());
        list.setOnScrollLetterListener(this);
        new ScrollHelper(list, layoutManager, letterFlagView);
        spinner = findViewById(R.id.spin_kit_pincalcu);
        networkPanel = findViewById(R.id.network_alert_llayout);
        networkPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is swapped for the spinner before resending, so loading shows until
                // the answer arrives.
                networkPanel.setVisibility(View.GONE);
                spinner.setVisibility(View.VISIBLE);
                requestBrands();
            }
        });

        if (brand != null) {
            List<String> models = new ArrayList<>();
            // A brand without car models still gets an empty name list, so its header shows with
            // no rows.
            if (brand.getCarModels() != null) {
                for (carModel model : brand.getCarModels()) {
                    models.add(model.getName());
                }
            }
            // The only key is the brand's name, which then heads the single row. The side bar is
            // hidden because there is just one key to jump to.
            groups.put(brand.getName(), models);
            sidebar.setVisibility(View.GONE);
            // No request is made in this mode, so the spinner is hidden at once.
            spinner.setVisibility(View.GONE);
        } else {
            // The list and side bar stay hidden until requestBrands succeeds and shows them.
            list.setVisibility(View.INVISIBLE);
            sidebar.setVisibility(View.INVISIBLE);
            requestBrands();
        }
    }

    private void requestBrands() {
        UserLogin userLogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);
        // With no stored login the token is null, but the request is still sent.
        String token = userLogin == null ? null : userLogin.getAccess_token();
        new YunlinRequest().requestGet(getApplicationContext(), null, Tool.requestUrl("cms/menu/category/" + position), token,
                new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(final String result, final int code) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-200 answer shows its body as a toast and changes nothing
                                // else, so any earlier list stays.
                                if (code != 200) {
                                    Toast.makeText(LockSmithBranchActivity.this, result, Toast.LENGTH_LONG).show();
                                    return;
                                }
                                List<netCategory> answer = new Gson().fromJson(result, new TypeToken<List<netCategory>>() {
                                }.getType());
                                // Both lists are cleared before refilling, so a retry replaces
                                // earlier results rather than adding to them. groups is refilled
                                // in place because the side bar holds that same object.
                                brands.clear();
                                brands.addAll(answer);
                                groups.clear();
                                SortUtils.getOrderContactMap(groups, brands);
                                // The adapter is notified before the list and side bar are shown,
                                // so they appear with the new rows.
                                list.getAdapter().notifyDataSetChanged();
                                spinner.setVisibility(View.GONE);
                                list.setVisibility(View.VISIBLE);
                                sidebar.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failure hides the list and side bar even if an earlier answer
                                // filled them, and shows the retry panel.
                                list.setVisibility(View.INVISIBLE);
                                sidebar.setVisibility(View.INVISIBLE);
                                spinner.setVisibility(View.GONE);
                                networkPanel.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
    }

    /** Opens this screen for one brand of the category. */
    private void openBrand(netCategory category) {
        Intent intent = new Intent(this, LockSmithBranchActivity.class);
        // position is passed on so the brand screen keeps this category; it is not used for a
        // request there.
        intent.putExtra("position", position);
        intent.putExtra("autocars", new Gson().toJson(category));
        startActivity(intent);
    }

    /**
     * Returns the first brand with exactly this name, or null. It is always null in brand mode,
     * because brands is empty there.
     */
    private netCategory brandNamed(String name) {
        for (netCategory category : brands) {
            if (category.getName().equals(name)) {
                return category;
            }
        }
        return null;
    }

    @Override
    public void onSelectIndexItem(String key) {
        // The chosen key's index among the sorted keys is the row to bring to the top; keys {A, C,
        // F} and "F" give row 2.
        layoutManager.scrollToPositionWithOffset(new ArrayList<>(groups.keySet()).indexOf(key), 0);
    }

    @Override
    public void onCurrentLetter(String letter) {
        // Called with the letter now on top of the scrolled list; it moves the side bar's
        // highlight and the letter flag to it.
        sidebar.updateCurrentIndexByScroll(letter);
        TextView flag = letterFlagView.findLetterFlag(LetterFlagView.VIEW_TYPE.normal);
        if (flag != null) {
            flag.setText(letter);
        }
    }

    /** One row per key of groups: the key, then a row (logo, name) per name under it. */
    private class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_view, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
            // The keys are copied into a list per bind to map the row index to a key; in brand
            // mode index 0 is the brand's name.
            String key = new ArrayList<>(groups.keySet()).get(index);
            holder.itemView.setTag(key);
            ((TextView) holder.itemView.findViewById(R.id.letter)).setText(key);
            LinearLayout container = holder.itemView.findViewById(R.id.container);
            // A recycled holder still has the previous key's rows, so they are removed before this
            // key's rows are added.
            container.removeAllViews();
            List<String> names = groups.get(key);
            LayoutInflater inflater = getLayoutInflater();
            for (int i = 0; i < names.size(); i++) {
                View row = inflater.inflate(R.layout.container_item_view, container, false);
                final netCategory category = brandNamed(names.get(i));
                // The logo comes from the matched brand in list mode, and from the shown brand in
                // brand mode, where no model name matches.
                Bitmap logo = Tool.getAssetsImage((category != null ? category : brand).getLogoIndex(), LockSmithBranchActivity.this);
                if (logo != null) {
                    ((ImageView) row.findViewById(R.id.container_item_image)).setImageBitmap(logo);
                }
                ((TextView) row.findViewById(R.id.container_item_view)).setText(names.get(i));
                // The divider under the last name of a key is hidden, so lines appear only between
                // rows.
                row.findViewById(R.id.base_line).setVisibility(i == names.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                // Only rows that resolve to a brand get a listener, so model rows cannot be
                // tapped.
                if (category != null) {
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBrand(category);
                        }
                    });
                }
                container.addView(row);
            }
        }

        @Override
        public int getItemCount() {
            // One row per key: one per letter in list mode, and exactly one in brand mode.
            return groups.size();
        }
    }
}
