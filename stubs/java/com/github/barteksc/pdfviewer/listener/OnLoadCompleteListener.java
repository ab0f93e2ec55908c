/* Stand-in for the unserved PDF viewer (package com.github.barteksc.pdfviewer.listener): only the members this app calls. */
package com.github.barteksc.pdfviewer.listener;

/** Called once the document is open, with its number of pages. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
