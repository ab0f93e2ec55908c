/*
 * Shows the installed app's version name and opens two web pages, a privacy policy and a user
 * agreement, through view intents. onCreate finds the views, hides the home button and wires the
 * back button and both links. It then calls requestAppVer, which reads the version from the
 * package manager. requestVersion is a second path: it asks the server for version records with
 * the stored login token and posts the parsed list to handler, which writes the first record's
 * name into the same label. Timeouts go to Exceptionhandler.
 */
package com.zalbezo.xuanyun.Activity.PersonUser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.NetData.VersionInfo;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends AppCompatActivity {

    ImageButton imageBtnBack;
    ImageView imageBtnHome;
    TextView lefttitle;
    TextView righttitle;
    TextView Tv_SN;
    TextView tvPrivacy;
    TextView tvLicence;
    ImageButton backup;
    int currentindex;

    /**
     * The list is refilled by requestVersion and sent as the message object, so handler reads this
     * same list object.
     */
    List<VersionInfo> versionInfoList = new ArrayList<VersionInfo>();

    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Expects at least one record, because index 0 is read; an empty list throws
            // IndexOutOfBoundsException here.
            List<VersionInfo> versionInfoList= (List<VersionInfo>) msg.obj;
            int length = versionInfoList.size();

            String appId = versionInfoList.get(0).getAppId();
            String versionName = versionInfoList.get(0).getName();
            Double enableTime = versionInfoList.get(0).getEnableTime();
            String description=versionInfoList.get(0).getDescription();
            Boolean isenable = versionInfoList.get(0).isEnabled();
            int downloadcount = versionInfoList.get(0).getDownloadCount();

            // The first record's name replaces whatever requestAppVer put in the label.
            Tv_SN.setText(versionName);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Tv_SN = findViewById(R.id.jiamigouxuliehao);
        imageBtnBack = findViewById(R.id.backupbutton);
        imageBtnHome = findViewById(R.id.homebtn);

        imageBtnHome.setVisibility(View.GONE);

        imageBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvPrivacy = findViewById(R.id.tv_privacy);
        tvLicence = findViewById(R.id.tv_softlicence);

        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each link opens outside the activity through an ACTION_VIEW intent with NEW_TASK
                // set.
                Intent action = new Intent(Intent.ACTION_VIEW);
                action.setData(Uri.parse("https://www.vendor.example/privacy/"));
                action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(action);
            }
        });

        tvLicence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent action = new Intent(Intent.ACTION_VIEW);
                action.setData(Uri.parse("https://www.vendor.example/user_agreement/"));
                action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(action);
            }
        });

        requestAppVer();

    }

    public void requestAppVer() {
        PackageManager manager = null;
        try {
            manager = this.getPackageManager();
            // Flags 0 asks for the basic package record, which already carries versionName.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);

            String version = info.versionName;

            Tv_SN.setText(version);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);

        }
    }

    public void requestVersion()
    {
        UserLogin loginmessage = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);

        // Without a stored login, nothing is requested.
        if(loginmessage != null) {
            final String token = loginmessage.getAccess_token();

            // The query string fixes the app id and version sent to the server.
            String url = Tool.requestUrl("version/new?appId=YOUR_APP_ID&version=1");

            YunlinRequest request = new YunlinRequest();

            request.requestGet(getApplicationContext(), null, url, token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String responseString, int requestCode) {
                    Gson gson = new Gson();
                    List<VersionInfo> versions = gson.fromJson(responseString, new TypeToken<List<VersionInfo>>() {
                    }.getType());

                    // Clearing and copying keeps the field the same object across answers, so a
                    // later answer overwrites the list an earlier message carried.
                    versionInfoList.clear();
                    for (VersionInfo versionInfo : versions) {
                        versionInfoList.add(versionInfo);
                    }

                    Message message = new Message();
                    message.obj = versionInfoList;
                    handler.sendMessage(message);
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    Message message = new Message();
                    Exceptionhandler.sendMessage(message);

                }
            });
        }
    }

}
