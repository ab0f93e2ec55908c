package com.zalbezo.xuanyun.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbezo.xuanyun.NetData.netCategory;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Tools.Tool;

import java.util.List;

/**
 * Logo tiles of menu categories: each shows the category's logo (asset icNNN of its logoIndex) and
 * name. It shows the caller's list itself, so the caller refills that list and calls
 * notifyDataSetChanged; a tapped tile reports its position.
 */
public class RecyAdapter extends RecyclerView.Adapter<RecyAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Activity activity;
    private final LayoutInflater inflater;
    private final List<netCategory> categories;
    private OnItemClickListener onItemClickListener;

    public RecyAdapter(Activity activity, Context context, List<netCategory> categories) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.recy_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        netCategory category = categories.get(position);
        Bitmap logo = Tool.getAssetsImage(category.getLogoIndex(), activity);
        holder.logo.setImageBitmap(logo);
        holder.name.setText(category.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.recy_item_logo);
            name = itemView.findViewById(R.id.recy_item_name);
        }
    }
}
