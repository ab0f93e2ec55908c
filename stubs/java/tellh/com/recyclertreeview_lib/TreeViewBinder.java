/* Stand-in for the unserved library RecyclerTreeView (package tellh.com.recyclertreeview_lib): only the members this app calls. */
package tellh.com.recyclertreeview_lib;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Binds the rows of one layout (getLayoutId) for TreeViewAdapter: provideViewHolder plays the part
 * of onCreateViewHolder and bindView that of onBindViewHolder. A node uses the binder whose
 * getLayoutId equals its content's getLayoutId.
 */
@SuppressWarnings("rawtypes")
public abstract class TreeViewBinder<VH extends RecyclerView.ViewHolder> implements LayoutItemType {

    public abstract VH provideViewHolder(View itemView);

    public abstract void bindView(VH holder, int position, TreeNode node);

    /** A plain holder binders may extend. */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }

        @SuppressWarnings("unchecked")
        protected <T extends View> T findViewById(int id) {
            return (T) itemView.findViewById(id);
        }
    }
}
