/* Stand-in for the unserved library RecyclerTreeView (package tellh.com.recyclertreeview_lib): only the members this app calls. */
package tellh.com.recyclertreeview_lib;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the tree: its content (which names the row layout), its children and whether it is
 * expanded. Nodes start collapsed.
 */
@SuppressWarnings("rawtypes")
public class TreeNode<T extends LayoutItemType> {

    private T content;
    private TreeNode parent;
    private final List<TreeNode> childList = new ArrayList<>();
    private boolean isExpand;

    public TreeNode(T content) {
        this.content = content;
    }

    /** Adds a child and returns this node, so calls can be chained. */
    public TreeNode<T> addChild(TreeNode node) {
        node.parent = this;
        childList.add(node);
        return this;
    }

    public T getContent() {
        return content;
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return childList.isEmpty();
    }

    public boolean isExpand() {
        return isExpand;
    }

    /** Depth below the root: 0 for a root node. */
    public int getHeight() {
        int height = 0;
        for (TreeNode p = parent; p != null; p = p.parent) {
            height++;
        }
        return height;
    }

    /** Flips the expanded state and returns the new one. */
    public boolean toggle() {
        isExpand = !isExpand;
        return isExpand;
    }

    public void expand() {
        isExpand = true;
    }

    public void collapse() {
        isExpand = false;
    }

    @Override
    public String toString() {
        return "TreeNode{content=" + content + ", expand=" + isExpand + ", children=" + childList.size() + "}";
    }
}
