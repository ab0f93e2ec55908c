/* Stand-in for the unserved library RecyclerTreeView (package tellh.com.recyclertreeview_lib): only the members this app calls. */
package tellh.com.recyclertreeview_lib;

/** Something that names the layout resource its row is inflated from. */
public interface LayoutItemType {
    int getLayoutId();
}
