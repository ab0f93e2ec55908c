/* Stand-in for the unserved library banner 1.4.x (package com.youth.banner.listener): only the members this app calls. */
package com.youth.banner.listener;

/** Called with the zero-based index of the banner page that was clicked. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
