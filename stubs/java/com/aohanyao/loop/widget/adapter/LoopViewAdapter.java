/* Stand-in for the unserved library HorizontalLoopView (package com.aohanyao.loop.widget.adapter): only the members this app calls. */
package com.aohanyao.loop.widget.adapter;

/**
 * Adapter type of the loop view. The app only declares a field of this type and never uses it,
 * so the stand-in has no members.
 */
public class LoopViewAdapter {
}
