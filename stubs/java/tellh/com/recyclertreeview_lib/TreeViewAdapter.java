/* Stand-in for the unserved library RecyclerTreeView (package tellh.com.recyclertreeview_lib): only the members this app calls. */
package tellh.com.recyclertreeview_lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Shows the visible nodes of a tree (the roots, and the children of every expanded node) as rows.
 * Each row is inflated from its node's layout id and bound by the binder with that layout id.
 * Rows are indented by their depth. A click goes first to OnTreeNodeListener.onClick; unless that
 * returns true, a node with children is then expanded or collapsed.
 * onToggle is not called by the adapter: the listener calls it itself from onClick.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTreeNodeListener {
        /** Returns true to consume the click, so the node is not expanded or collapsed. */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        /** isExpand is the state of the node after the toggle. */
        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }

    private static final int INDENT_DP = 20;

    private final List<TreeNode> roots;
    private final List<TreeNode> displayNodes = new ArrayList<>();
    private final List<? extends TreeViewBinder> viewBinders;
    private final WeakHashMap<View, Integer> basePaddingStart = new WeakHashMap<>();
    private OnTreeNodeListener onTreeNodeListener;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        this.roots = nodes == null ? new ArrayList<TreeNode>() : nodes;
        this.viewBinders = viewBinders == null ? new ArrayList<TreeViewBinder>() : viewBinders;
        rebuildDisplayNodes();
        // notifyDataSetChanged means the roots may have changed: recompute the visible rows.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rebuildDisplayNodes();
            }
        });
    }

    public void setOnTreeNodeListener(OnTreeNodeListener listener) {
        this.onTreeNodeListener = listener;
    }

    /** Collapses every node, leaving only the roots visible. */
    public void collapseAll() {
        for (TreeNode root : roots) {
            collapseDeep(root);
        }
        notifyDataSetChanged();
    }

    private void collapseDeep(TreeNode node) {
        node.collapse();
        for (Object child : node.getChildList()) {
            collapseDeep((TreeNode) child);
        }
    }

    private void rebuildDisplayNodes() {
        displayNodes.clear();
        for (TreeNode root : roots) {
            displayNodes.add(root);
            if (root.isExpand()) {
                addVisibleDescendants(root, displayNodes);
            }
        }
    }

    private static void addVisibleDescendants(TreeNode node, List<TreeNode> out) {
        for (Object o : node.getChildList()) {
            TreeNode child = (TreeNode) o;
            out.add(child);
            if (child.isExpand()) {
                addVisibleDescendants(child, out);
            }
        }
    }

    private TreeViewBinder binderFor(int layoutId) {
        for (TreeViewBinder binder : viewBinders) {
            if (binder.getLayoutId() == layoutId) {
                return binder;
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return displayNodes.get(position).getContent().getLayoutId();
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TreeViewBinder binder = binderFor(viewType);
        if (binder == null) {
            throw new IllegalStateException("No TreeViewBinder has layout id " + viewType);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        basePaddingStart.put(itemView, itemView.getPaddingStart());
        return binder.provideViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        TreeNode node = displayNodes.get(position);
        View itemView = holder.itemView;
        Integer base = basePaddingStart.get(itemView);
        int indent = (int) (INDENT_DP * itemView.getResources().getDisplayMetrics().density);
        itemView.setPaddingRelative((base == null ? 0 : base) + node.getHeight() * indent,
                itemView.getPaddingTop(), itemView.getPaddingEnd(), itemView.getPaddingBottom());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(holder);
            }
        });
        TreeViewBinder binder = binderFor(node.getContent().getLayoutId());
        if (binder != null) {
            binder.bindView(holder, position, node);
        }
    }

    private void onRowClick(RecyclerView.ViewHolder holder) {
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION || position >= displayNodes.size()) {
            return;
        }
        TreeNode node = displayNodes.get(position);
        if (onTreeNodeListener != null && onTreeNodeListener.onClick(node, holder)) {
            return;
        }
        if (node.isLeaf()) {
            return;
        }
        if (node.isExpand()) {
            List<TreeNode> shown = new ArrayList<>();
            addVisibleDescendants(node, shown);
            node.collapse();
            for (int i = 0; i < shown.size(); i++) {
                displayNodes.remove(position + 1);
            }
            notifyItemRangeRemoved(position + 1, shown.size());
        } else {
            node.expand();
            List<TreeNode> shown = new ArrayList<>();
            addVisibleDescendants(node, shown);
            displayNodes.addAll(position + 1, shown);
            notifyItemRangeInserted(position + 1, shown.size());
        }
    }
}
