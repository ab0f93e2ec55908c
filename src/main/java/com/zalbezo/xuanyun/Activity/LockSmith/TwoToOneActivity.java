/*
 * Shows a PDF table bundled in the app's assets in a PDFView, with a scroll handle, annotation
 * rendering and spacing between pages. initView sets up the title bar, with the back button
 * closing the screen and the home button hidden, then calls loadPdfViewer. The viewer reports page
 * changes to onPageChanged, which records the current page in pageNumber. The load-complete and
 * page-error callbacks have empty bodies, so the view is left as the library renders it.
 */
package com.zalbezo.xuanyun.Activity.LockSmith;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.zalbezo.xuanyun.R;

import java.io.InputStream;

public class TwoToOneActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener,
        OnPageErrorListener {
    public static final String SAMPLE_FILE = "twoone.pdf";
    /**
     * Passed as the start page when loading, so the document opens on page index 0 the first time.
     */
    Integer pageNumber = 0;
    ImageButton backup;
    TextView title;
    ImageView homebtn;
    WebView keywebview;
    PDFView pdfViewer;
    InputStream inputStream;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twotoone);
        initView();
    }
    public void initView(){
        backup=findViewById(R.id.backupbutton);
        homebtn = findViewById(R.id.homebtn);
        homebtn.setVisibility(View.GONE);
        title=findViewById(R.id.mytitlename);
        title.setText("二合一对照表");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwoToOneActivity.this.finish();
            }
        });
        keywebview = findViewById(R.id.twoonewebview);

        pdfViewer = findViewById(R.id.pdfViewer);
        loadPdfViewer();

    }

    public void loadPdfViewer(){
        // The file name is resolved against the app's assets. This activity takes the page, load
        // and error callbacks, and spacing(10) sets the gap between pages. Nothing renders until
        // load() is called.
        pdfViewer.fromAsset(SAMPLE_FILE).defaultPage(pageNumber).onPageChange(this).enableAnnotationRendering(true)
                .onLoad(this).scrollHandle(new DefaultScrollHandle(this)).spacing(10)
                .onPageError(this).load();

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Recording the page means a later call to loadPdfViewer would reopen the document where
        // the reader left it.
        pageNumber = page;
    }

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onPageError(int page, Throwable t) {

    }
}
