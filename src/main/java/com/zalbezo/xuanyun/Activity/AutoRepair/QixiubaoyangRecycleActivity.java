package com.zalbezo.xuanyun.Activity.AutoRepair;

import android.content.Intent;

import com.zalbezo.xuanyun.Tools.EnumDefine;

/**
 * Maintenance (汽修保养), timing check (正时速查) and service reset (保养归零) data: the brands of the mode
 * given by EnumDefine.mtActTypeKey (MaintainCar when absent), listed A–Z from that mode's menu
 * (EnumDefine.maintainCatid); a brand opens its upkeep list (QixiubaoyangListActivity).
 */
public class QixiubaoyangRecycleActivity extends AutoRepairRecycleActivity {

    private int pageType() {
        return getIntent().getIntExtra(EnumDefine.mtActTypeKey, EnumDefine.MaintainCar);
    }

    @Override
    protected String menuId() {
        return EnumDefine.maintainCatid(pageType());
    }

    @Override
    protected String menuTitle() {
        return EnumDefine.actTitleid(pageType());
    }

    @Override
    protected void openBrand(String autocars) {
        Intent intent = new Intent(this, QixiubaoyangListActivity.class);
        intent.putExtra("autocars", autocars);
        intent.putExtra("position", categoryId);
        intent.putExtra(EnumDefine.mtActTypeKey, pageType());
        startActivity(intent);
    }
}
