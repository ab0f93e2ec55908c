package com.zalbezo.xuanyun.activity.user;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DialogUtil;
import com.zalbezo.xuanyun.Model.ConsumeRecordObj;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.adapter.ConsumeRecordAdapter;
import com.zalbezo.xuanyun.bill.ProtocolBill;

import java.util.ArrayList;

/** 消费记录: the account's records under a header row; a tapped record is fetched afresh and its detail shown. */
public class ConsumeRecordActivity extends BaseProtocolActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ListView lv_record;
    private ArrayList<ConsumeRecordObj> listdata = new ArrayList<>();
    private ConsumeRecordAdapter adapter;

    public ConsumeRecordActivity() {
        super(R.layout.act_consume_record);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_record_title);
        mTitle.setLeftIcon(R.drawable.ic_arrow_left, this);
        lv_record = findViewById(R.id.lv_record);
    }

    @Override
    public void initViews() {
        View header = mLayoutInflater.inflate(R.layout.item_record, lv_record, false);
        int[] columns = {R.id.tv_time, R.id.tv_type, R.id.tv_matter, R.id.tv_price};
        String[] titles = getResources().getStringArray(R.array.ui_record_columns);
        for (int i = 0; i < columns.length; i++) {
            ((TextView) header.findViewById(columns[i])).setText(titles[i]);
        }
        lv_record.addHeaderView(header, null, false);
        adapter = new ConsumeRecordAdapter(this, listdata);
        adapter.setListView(lv_record);
        lv_record.setAdapter(adapter);
        lv_record.setOnItemClickListener(this);
        ProtocolBill.getInstance().getConsumeRecord(this, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProtocolBill.getInstance().getConsumeDetail(this, this, listdata.get(position - lv_record.getHeaderViewsCount()).getId());
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_consume_record".equals(result.getRequest_code())) {
            listdata.clear();
            if (result.getResult() != null) {
                listdata.addAll((ArrayList<ConsumeRecordObj>) result.getResult());
            }
            adapter.notifyDataSetChanged();
        } else if ("rq_consume_detail".equals(result.getRequest_code())) {
            ConsumeRecordObj obj = (ConsumeRecordObj) result.getResult();
            adapter.updateItemData(obj);
            DialogUtil.getAlertDialog(this, obj.getExpenseDate(), obj.getRemark(), getString(R.string.ui_sure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_left) {
            finish();
        }
    }
}
