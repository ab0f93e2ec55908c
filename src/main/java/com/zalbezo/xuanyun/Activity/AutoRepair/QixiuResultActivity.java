/*
 * Shows one car's maintenance details: a header of the car's fields, plus an HTML page in a
 * WebView, optionally with a two-column grid of topics that switch the page. The launching Intent
 * supplies everything: the mode under EnumDefine.mtActTypeKey, a serialized ListItem for the
 * header, a JSON list of parameters under "qixiu", and, for modes other than MaintainCar, the HTML
 * under "content". onCreate reads the mode first, then builds the header, the grid and the WebView
 * in that order, because in MaintainCar mode the WebView's first page comes from the list the grid
 * step parses. A grid tap travels through clickhandler to reload the WebView with that topic's
 * HTML.
 */
package com.zalbezo.xuanyun.Activity.AutoRepair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalbezo.xuanyun.Adapter.QixiuParamsRecyAdapter;
import com.zalbezo.xuanyun.Model.ListItem;
import com.zalbezo.xuanyun.NetData.BaoyangParameters;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Tools.EnumDefine;

import java.lang.reflect.Type;
import java.util.List;

public class QixiuResultActivity extends AppCompatActivity {

    TextView title;
    ImageView homeimg;
    ImageButton backup;
    TextView tv_Modelname , tv_YearStartEnd , tv_EngineModel ,tv_GearBoxModel ,tv_Displacement;
    private RecyclerView QixiuRecyclerView;
    private QixiuParamsRecyAdapter qixiuAdapter;
    private GridLayoutManager qixiulayoutManager;
    WebView qixiuwebview;
    String baoyangParams;
    List<BaoyangParameters> baoyangParameters;
    /**
     * Defaults to MaintainCar both here and when the launching Intent carries no mode extra.
     */
    private int pageType = EnumDefine.MaintainCar;


    @SuppressLint("HandlerLeak")
    private Handler clickhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int index = msg.arg1;
            Log.i("devtag","clickhandler:" + index);
            String content =  baoyangParameters.get(index).getContent();
            // Inline HTML with a null base URL; the settings below are reapplied on each tap and
            // match layoutWebview, except that the initial scale is left unchanged.
            qixiuwebview.loadDataWithBaseURL(null,content, "text/html", "utf-8",null);
            //设置Web视图
            qixiuwebview.getSettings().setJavaScriptEnabled(true);
            qixiuwebview.getSettings().setSupportZoom(true);
            qixiuwebview.getSettings().setDisplayZoomControls(false);
            qixiuwebview.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
            qixiuwebview.setWebChromeClient(new WebChromeClient());
            // In other modes the adapter is never created, so this guard keeps the call off a null
            // reference.
            if( pageType == EnumDefine.MaintainCar) {
                qixiuAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_qixiu_result);   //引用该页面级别样式view
        // Must run before the layout methods below, since all three branch on pageType.
        pageType = getIntent().getIntExtra(EnumDefine.mtActTypeKey,EnumDefine.MaintainCar);
        backup = findViewById(R.id.backupbutton);
        homeimg = findViewById(R.id.homebtn);
        title = findViewById(R.id.mytitlename);

        layoutHead();
        layoutRecylerview();
        layoutWebview();

        if( pageType == EnumDefine.MaintainCar) {
            title.setText(R.string.autorepair_qixiu_para_result);
        }else{
            title.setText("详情");
        }
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        homeimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens QixiubaoyangRecycleActivity without calling finish, so this screen stays
                // behind it on the back stack.
                Intent mainintent = new Intent();
                mainintent.setClass(QixiuResultActivity.this,QixiubaoyangRecycleActivity.class);
                startActivity(mainintent);
            }
        });

    }

    private void layoutHead(){
        tv_Modelname =findViewById(R.id.modelname_value);
        tv_YearStartEnd =findViewById(R.id.yearstartend_value);
        tv_EngineModel = findViewById(R.id.engine_value);
        tv_GearBoxModel = findViewById(R.id.gearbox_value);
        tv_Displacement = findViewById(R.id.displacement_value);

        // Modes other than ZsSearch, MaintainCar and Clearmaintain set only the model, year and
        // engine rows here.
        ListItem listItem = (ListItem)getIntent().getSerializableExtra(ListItem.ExtraStr);
        tv_Modelname.setText(listItem.getCartype());
        tv_YearStartEnd.setText(listItem.getYear());
        tv_EngineModel.setText(listItem.getEngineModel());
        if( pageType == EnumDefine.ZsSearch){
            tv_Displacement.setText(listItem.getDisplacement());
            tv_GearBoxModel.setVisibility(View.INVISIBLE);
        }else if( pageType == EnumDefine.MaintainCar) {
            tv_Displacement.setText(listItem.getDisplacement());
            tv_GearBoxModel.setText(listItem.getGearBoxModel());
        }else if( pageType == EnumDefine.Clearmaintain ){
            //  清洗保养不显示变速箱型号，排量一栏显示类别
            tv_Displacement.setText(listItem.getType());
            tv_GearBoxModel.setVisibility(View.INVISIBLE);
        }

    }

    private void layoutRecylerview(){
        QixiuRecyclerView = findViewById(R.id.qixiurecyclerview);
        // The "qixiu" extra is parsed in every mode, but only MaintainCar shows it; in other modes
        // the RecyclerView is removed from the layout with GONE.
        baoyangParams = getIntent().getStringExtra("qixiu");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<BaoyangParameters>>() {}.getType();
        baoyangParameters = gson.fromJson(baoyangParams,listType);
        if( pageType == EnumDefine.MaintainCar ) {
            qixiuAdapter = new QixiuParamsRecyAdapter(this, this, baoyangParameters);
            // Two columns; each tapped position is forwarded as a Message so the WebView is
            // updated on the handler's thread.
            qixiulayoutManager = new GridLayoutManager(this, 2);
            QixiuRecyclerView.setLayoutManager(qixiulayoutManager);
            QixiuRecyclerView.setAdapter(qixiuAdapter);
            qixiuAdapter.setOnItemClickListener(new QixiuParamsRecyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Log.i("devtag", "第" + position + "按钮被点击了");
                    Message m = new Message();
                    m.arg1 = position;
                    clickhandler.sendMessage(m);
                }
            });
        }else{
            QixiuRecyclerView.setVisibility(View.GONE);
        }
    }

    private void layoutWebview(){
        qixiuwebview = findViewById(R.id.qixiuwebview);
        // In MaintainCar mode the "content" extra is ignored and the first parameter's HTML is
        // shown instead, which needs a non-empty list.
        String content = getIntent().getStringExtra("content");
        if( pageType == EnumDefine.MaintainCar) {
            content = baoyangParameters.get(0).getContent();
        }
        qixiuwebview.loadDataWithBaseURL(null,content, "text/html", "utf-8",null);
        //设置Web视图
        qixiuwebview.getSettings().setJavaScriptEnabled(true);
        qixiuwebview.getSettings().setSupportZoom(true);
        // Pinch zoom stays on through the built-in controls, while the on-screen zoom buttons are
        // hidden.
        qixiuwebview.getSettings().setDisplayZoomControls(false);
        qixiuwebview.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
        // Starts the page at 100 percent zoom.
        qixiuwebview.setInitialScale(100);
        qixiuwebview.setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.i("devtag","onPostResume:" );
        // Refreshes the grid after each resume; it is guarded for the same reason as in
        // clickhandler.
        if( pageType == EnumDefine.MaintainCar) {
            qixiuAdapter.notifyDataSetChanged();
        }
    }
}
