/* Stand-in for the unserved library android-pickers (package cn.addapp.pickers.listeners): only the members this app calls. */
package cn.addapp.pickers.listeners;

/**
 * Told which entry of a SinglePicker the user picked.
 */
public interface OnItemPickListener<T> {

    void onItemPicked(int index, T item);
}
