/*
 * Lists BaoyangParameters titles as bordered buttons in a RecyclerView, with one position drawn as
 * selected. onBindViewHolder fills each title and paints the holder as selected or not by
 * comparing its position with selIndex. A button tap first hands the position, read back from the
 * view's tag, to the optional OnItemClickListener. reloadSelect then rebinds the old and the new
 * selected items. The context is used for inflating rows and for converting the border radius from
 * dip to pixels.
 */
package com.zalbezo.xuanyun.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbezo.xuanyun.NetData.BaoyangParameters;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Tools.UITools;

import java.util.List;

public class QixiuParamsRecyAdapter extends RecyclerView.Adapter<QixiuParamsRecyAdapter.ViewHolder>{
    private Activity activity;
    private Context context;
    private List<BaoyangParameters> datas;
    /**
     * Starts at 0, so the first item shows as selected before any tap.
     */
    private int selIndex;
    private OnItemClickListener onItemClickListener;

    public QixiuParamsRecyAdapter(Activity activity, Context context, List<BaoyangParameters> datas) {
        this.activity = activity;
        this.context = context;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 这里将自定义的布局文件加载进来
        View view = LayoutInflater.from(context).inflate(R.layout.qixiupara_btn, parent,false);
        // ViewHolder只能在这里加载，不能在onBindViewHolder方法里，由于onBindViewHolder方法会周期性调用，
        // 这样勒，每次UI更新的时候都会重新加载视图，从而影响效率
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // 在这里获得holder和数据类型，执行对应绑定操作
        BaoyangParameters data = datas.get(position);

        holder.btnTitle.setText(data.getTitle());

        //用来设置选中状态
        holder.btn.setTag(position);
        holder.itemView.setTag(position);

        // This is worked out on every bind, so a recycled holder that last showed the selected
        // item is repainted as unselected.
        boolean select = (position == selIndex);

        holder.reloadSelectstatus(select);

        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                   Log.i("appdebug","第" + v.getTag() +"Tag");
                    onItemClickListener.onItemClick(v, (Integer) v.getTag()); //加括号，应为v.getTag()返回的是Object
                }
                //设置选中状态
                reloadSelect(position);

            }
        });
    }

    @Override
    public int getItemCount() {
        // 返回Item总条数
        return datas.size();
    }

    /**
     * The selection only moves when a different item is tapped. In that case both the new and the
     * previous item are rebound so their colors swap. Tapping the already selected item triggers
     * no redraw.
     */
    private void  reloadSelect(int position){
        //更新 选中状态
        if (selIndex != position) {//点击了其它position
            notifyItemChanged(position);
            notifyItemChanged(selIndex);
        }
        selIndex = position;
    }

    // 定义ViewHolder，绑定组件
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout btn;
        TextView btnTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            btn = itemView.findViewById(R.id.btn_qixiu);
            btnTitle = itemView.findViewById(R.id.btn_title);
        }

        //选中状态调整
        public void reloadSelectstatus(boolean selected){
            // Each line picks the selected or the unselected color for one part: background, title
            // text, border fill and border line.
            int btnBgColor = selected? 0xFFD03029:0xFFFFFFFF;
            int btnTextColor = selected? 0xFFFFFFFF:0xFF2D2D2D;
            int btnBgBorderColor = selected? 0xFFD03029:0xFFFFFFFF;
            int btnBorderLineColor = selected? 0xFFD03029:0xFF2D2D2D;

            btn.setBackgroundColor(btnBgColor);
            btnTitle.setTextColor(btnTextColor);
            // The radius of 5 is given in dip and converted to pixels with this adapter's context
            // before the border is applied.
            UITools.setConsBorder(btn, UITools.dip2px(QixiuParamsRecyAdapter.this.context,5), btnBgBorderColor,2,btnBorderLineColor);

        }

    }

    //set OnItemClickListener procedure start
    // 设置回调接口--外部调用此方法才能进行回调
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        // Optional. Without it, a tap still moves the selection but notifies no one.
        this.onItemClickListener = onItemClickListener;
    }

    // 描述Item的点击事件，由外部设置Item点击事件
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    //set OnItemClickListener procedure end

}
