package com.zalbezo.xuanyun.activity.other;

import androidx.viewpager.widget.ViewPager;

import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zalbezo.xuanyun.Model.BigPicObj;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.adapter.ViewPicPageAdapter;

import java.util.ArrayList;

/** The pictures of the extra "data" (ArrayList<BigPicObj>) full screen, one a page, zoomable; a tap closes. */
public class BigPhotoActivity extends BaseProtocolActivity {
    private ArrayList<BigPicObj> pictures = new ArrayList<>();
    private ViewPager vp_big_pic;

    public BigPhotoActivity() {
        super(R.layout.act_big_photo);
    }

    @Override
    public void getIntentData() {
        if (getIntent().getSerializableExtra("data") != null) {
            pictures = (ArrayList<BigPicObj>) getIntent().getSerializableExtra("data");
        }
    }

    @Override
    public void findIds() {
        vp_big_pic = findViewById(R.id.vp_big_pic);
    }

    @Override
    public void initViews() {
        vp_big_pic.setAdapter(new ViewPicPageAdapter(this, pictures, null));
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
    }
}
