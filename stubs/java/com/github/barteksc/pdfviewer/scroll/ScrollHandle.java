/* Stand-in for the unserved PDF viewer (package com.github.barteksc.pdfviewer.scroll): only the members this app calls. */
package com.github.barteksc.pdfviewer.scroll;

import com.github.barteksc.pdfviewer.PDFView;

/** A small view that the PDFView places on itself and keeps told of the page shown. */
public interface ScrollHandle {

    /** Adds the handle to the view. */
    void setupLayout(PDFView pdfView);

    /** Removes the handle from the view. */
    void destroyLayout();

    /** The one-based number of the page shown. */
    void setPageNum(int pageNum);
}
