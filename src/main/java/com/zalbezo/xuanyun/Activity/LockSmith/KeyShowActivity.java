/*
 * Fills a four-column grid of key brands from one request made in onCreate. The adapter is built
 * on the same list that the answer is appended to. Both callbacks run their work on the UI thread,
 * hide the spinner, and then show either the brands or a toast; there is no retry. A tapped brand
 * is written with Gson and opens LockSmithBranchActivity for that brand, where its models are
 * listed.
 */
package com.zalbezo.xuanyun.Activity.LockSmith;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.zalbezo.xuanyun.Adapter.RecyAdapter;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.NetData.netCategory;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * Key display: every key brand (menu category 0) as a logo tile in a grid; a tapped brand opens
 * its key data (LockSmithBranchActivity, position "0").
 */
public class KeyShowActivity extends AppCompatActivity {
    /**
     * The list the adapter shows, so grid index i is keys.get(i). It is only appended to, once per
     * answer.
     */
    private final List<netCategory> keys = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_show);
        ((TextView) findViewById(R.id.mytitlename)).setText(R.string.key_show);
        findViewById(R.id.homebtn).setVisibility(View.GONE);
        findViewById(R.id.backupbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final RecyAdapter adapter = new RecyAdapter(this, this, keys);
        adapter.setOnItemClickListener(new RecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(KeyShowActivity.this, LockSmithBranchActivity.class);
                intent.putExtra("position", "0");
                // LockSmithBranchActivity parses this with JsonUtil; if that gave null, it would
                // list category "0" instead of this brand.
                intent.putExtra("autocars", new Gson().toJson(keys.get(position)));
                startActivity(intent);
            }
        });
        RecyclerView grid = findViewById(R.id.keyshowgrid);
        // Four tiles per row.
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        grid.setAdapter(adapter);

        UserLogin userLogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);
        // Unlike the repair screens, the request is sent even with no stored login, with a null
        // token.
        String token = userLogin == null ? null : userLogin.getAccess_token();
        new YunlinRequest().requestGet(getApplicationContext(), null, Tool.requestUrl("cms/menu/category/0"), token,
                new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(final String result, final int code) {
                        // Both callbacks post their work with runOnUiThread so the views and the
                        // adapter are changed on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The spinner is hidden whatever the outcome.
                                findViewById(R.id.spin_kit_keyshow).setVisibility(View.GONE);
                                if (code == 200) {
                                    List<netCategory> answer = new Gson().fromJson(result, new TypeToken<List<netCategory>>() {
                                    }.getType());
                                    // The brands are appended before notifyDataSetChanged so the
                                    // adapter binds the full list.
                                    keys.addAll(answer);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Any non-200 answer shows its body as a toast and leaves the
                                    // grid empty.
                                    Toast.makeText(KeyShowActivity.this, result, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.spin_kit_keyshow).setVisibility(View.GONE);
                                // A timeout shows a fixed message; the screen offers no retry, so
                                // it must be reopened.
                                Toast.makeText(KeyShowActivity.this, R.string.network_timeout_exception, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
    }
}
