/* Stand-in for the unserved PDF viewer (package com.github.barteksc.pdfviewer.listener): only the members this app calls. */
package com.github.barteksc.pdfviewer.listener;

/** Called when a page (here: the document) cannot be shown. */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
