/* Stand-in for the unserved PDF viewer (package com.github.barteksc.pdfviewer): only the members this app calls. Pages are counted, not rendered. */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

/**
 * A plain document view. fromAsset(name)...load() reads the asset, counts its pages from the PDF
 * structure (page objects, also inside compressed object streams), reports loadComplete(count) and
 * onPageChanged(defaultPage, count), and shows "Page n / count". A vertical fling moves to the next
 * or previous page. A missing or unreadable file is reported through onPageError(0, error).
 */
public class PDFView extends FrameLayout {
    private static final String TAG = "PDFView";
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PAGES_COUNT = Pattern.compile("/Type\\s*/Pages[^>]*?/Count\\s+(\\d+)|/Count\\s+(\\d+)[^>]*?/Type\\s*/Pages");
    private static final Pattern OBJECT_STREAM = Pattern.compile("/Type\\s*/ObjStm");

    private final TextView pageView;
    private final GestureDetector gestures;
    private int pageCount;
    private int currentPage;
    private OnPageChangeListener pageChangeListener;
    private ScrollHandle scrollHandle;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageView = new TextView(context);
        pageView.setGravity(Gravity.CENTER);
        pageView.setTextColor(Color.DKGRAY);
        pageView.setBackgroundColor(Color.WHITE);
        addView(pageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return pageCount > 0;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityY) <= Math.abs(velocityX)) {
                    return false;
                }
                showPage(velocityY < 0 ? currentPage + 1 : currentPage - 1);
                return true;
            }
        });
    }

    /** Starts the configuration of a document read from the app's assets. */
    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void showPage(int page) {
        if (pageCount <= 0) {
            return;
        }
        int target = Math.max(0, Math.min(pageCount - 1, page));
        boolean changed = target != currentPage;
        currentPage = target;
        pageView.setText("Page " + (target + 1) + " / " + pageCount);
        if (scrollHandle != null) {
            scrollHandle.setPageNum(target + 1);
        }
        if (changed && pageChangeListener != null) {
            pageChangeListener.onPageChanged(target, pageCount);
        }
    }

    /** The options of one load; load() applies them. */
    public class Configurator {
        private final String assetName;
        private int defaultPage;
        private int spacing;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;
        private OnPageErrorListener onPageError;
        private ScrollHandle handle;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        /** Kept for the call; nothing is rendered here. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            // The argument is ignored here. In the library, true makes the viewer draw the PDF
            // annotations.
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            handle = scrollHandle;
            return this;
        }

        /** Space around the page, in dp. */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        /**
         * In this stub, load() reads the asset and counts pages on the calling thread, and calls
         * loadComplete and onPageChanged before it returns. The library decodes the document in
         * the background and reports later.
         */
        public void load() {
            if (scrollHandle != null && scrollHandle != handle) {
                scrollHandle.destroyLayout();
            }
            scrollHandle = handle;
            pageChangeListener = onPageChange;
            pageCount = 0;
            currentPage = 0;
            int gap = (int) (spacing * getResources().getDisplayMetrics().density + 0.5f);
            ((LayoutParams) pageView.getLayoutParams()).setMargins(gap, gap, gap, gap);
            pageView.requestLayout();

            int count;
            try {
                count = countPages(readAsset(assetName));
            } catch (IOException e) {
                Log.e(TAG, "cannot load " + assetName, e);
                pageView.setText("");
                // This stub reports a failed load through onPageError with page 0. The library
                // reports load failures through its separate OnErrorListener (onError) and uses
                // onPageError for a single page that fails to render.
                if (onPageError != null) {
                    onPageError.onPageError(0, e);
                }
                return;
            }
            pageCount = count;
            currentPage = Math.max(0, Math.min(count - 1, defaultPage));
            pageView.setText("Page " + (currentPage + 1) + " / " + count);
            if (scrollHandle != null) {
                scrollHandle.setupLayout(PDFView.this);
                scrollHandle.setPageNum(currentPage + 1);
            }
            if (onLoad != null) {
                onLoad.loadComplete(count);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(currentPage, count);
            }
        }
    }

    // ---- reading the file ----

    private byte[] readAsset(String name) throws IOException {
        try (InputStream in = getContext().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Counts "/Type /Page" objects (not "/Pages") in the file and in its compressed object streams;
     * if none is found, the largest "/Count" of a page tree node is used.
     */
    static int countPages(byte[] bytes) throws IOException {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (text.indexOf("%PDF-") < 0) {
            throw new IOException("not a PDF file");
        }
        StringBuilder all = new StringBuilder(text);
        int at = 0;
        int found;
        while ((found = text.indexOf("stream", at)) >= 0) {
            at = found + "stream".length();
            if (found >= 3 && text.startsWith("end", found - 3)) {
                continue;
            }
            int start = at;
            if (start < text.length() && text.charAt(start) == '\r') {
                start++;
            }
            if (start >= text.length() || text.charAt(start) != '\n') {
                continue;
            }
            start++;
            int dictStart = Math.max(0, text.lastIndexOf("endobj", found));
            if (!OBJECT_STREAM.matcher(text.substring(dictStart, found)).find()) {
                continue;
            }
            int end = text.indexOf("endstream", start);
            if (end < 0) {
                break;
            }
            all.append('\n').append(inflate(bytes, start, end - start));
            at = end;
        }

        int count = 0;
        Matcher page = PAGE.matcher(all);
        while (page.find()) {
            count++;
        }
        if (count == 0) {
            Matcher tree = PAGES_COUNT.matcher(all);
            while (tree.find()) {
                String number = tree.group(1) != null ? tree.group(1) : tree.group(2);
                count = Math.max(count, Integer.parseInt(number));
            }
        }
        if (count == 0) {
            throw new IOException("no pages found");
        }
        return count;
    }

    private static String inflate(byte[] bytes, int offset, int length) {
        Inflater inflater = new Inflater();
        inflater.setInput(bytes, offset, length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return "";
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
