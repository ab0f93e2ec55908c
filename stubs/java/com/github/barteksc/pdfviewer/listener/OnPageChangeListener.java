/* Stand-in for the unserved PDF viewer (package com.github.barteksc.pdfviewer.listener): only the members this app calls. */
package com.github.barteksc.pdfviewer.listener;

/** Called with the zero-based page now shown and the number of pages. */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
