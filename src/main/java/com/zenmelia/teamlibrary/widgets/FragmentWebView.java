package com.zenmelia.teamlibrary.widgets;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalbezo.xuanyun.R;

/**
 * A WebView placed into the screen's container R.id.fl_web; each link the page opens is offered to the
 * callback first, which returns true when it handled it.
 */
public class FragmentWebView {
    public interface WebViewCallBack {
        boolean urlCallBack(WebView view, String url);
    }

    private final WebView webView;

    public FragmentWebView(Activity activity, final WebViewCallBack callBack) {
        webView = new WebView(activity);
        ((ViewGroup) activity.findViewById(R.id.fl_web)).addView(webView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return callBack != null && callBack.urlCallBack(view, url);
            }
        });
    }

    /** Shows the HTML text. */
    public void loadData(String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /** Shows the page at the address. */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
