/*
 * Binds one row of the tree list. The library asks getLayoutId for the row layout,
 * provideViewHolder wraps the inflated view, and bindView fills the holder from the node's TreeDir
 * and its expanded state. FileNodeBinder inherits all of this with another layout, so both layouts
 * need the same three views.
 */
package com.zalbezo.xuanyun.viewbinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbezo.xuanyun.NetData.TreeDir;
import com.zalbezo.xuanyun.R;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

/**
 * Binds a folder row of the manual tree (R.layout.item_dir): its name, its arrow (turned down while the
 * folder is open) and its background (marked while the row is the selected one).
 */
public class DirectoryNodeBinder extends TreeViewBinder<DirectoryNodeBinder.ViewHolder> {

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // The cast requires every node given to this binder to carry a TreeDir.
        TreeDir dir = (TreeDir) node.getContent();
        holder.tvName.setText(dir.getDirName());
        // Rotation is set in both states because a recycled holder keeps the previous row's
        // rotation.
        holder.ivArrow.setRotation(node.isExpand() ? 90 : 0);
        holder.bgview.setBackgroundResource(dir.isSelect() ? R.drawable.bgselected_corns : R.drawable.bg_corns);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dir;
    }

    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        private final ImageView ivArrow;
        private final TextView tvName;
        private final View bgview;

        public ViewHolder(View rootView) {
            super(rootView);
            // A view missing from the layout comes back null and fails later in bindView.
            ivArrow = findViewById(R.id.iv_arrow);
            tvName = findViewById(R.id.tv_name);
            bgview = findViewById(R.id.bgview);
        }

        public ImageView getIvArrow() {
            return ivArrow;
        }

        public View getBgview() {
            return bgview;
        }
    }
}
