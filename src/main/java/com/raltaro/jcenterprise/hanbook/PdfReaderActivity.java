/*
 * Shows one downloaded handbook PDF. The "filename" intent extra names both the file inside the
 * handbook directory and the title bar text. The file is opened in a PDFView that swipes
 * vertically, starts on the first page, allows double-tap zoom, hides the minimap, and shows a
 * toast with the page number and page count on every page change.
 */
package com.raltaro.jcenterprise.hanbook;

import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.views.CommonTitleView;

import java.io.File;

public class PdfReaderActivity extends FragmentActivity
{
    private PDFView mPdfView;
    private String mFilename;
    private CommonTitleView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_reader_activity);
        // Must equal the name the file was saved under in Constant.FILE_IMAGE_DIR_HANDBOOK,
        // because it is resolved there directly.
        mFilename = getIntent().getStringExtra("filename");
        initActionBar();
        mPdfView = (PDFView)findViewById(R.id.pdf_view);
        File file = new File(Constant.FILE_IMAGE_DIR_HANDBOOK, mFilename);
        setPdfView(file);

    }

    private void initActionBar()
    {
        mTitle = (CommonTitleView)findViewById(R.id.service_station_titlebar);
        mTitle.setTitle(mFilename);
        mTitle.setLeftButton(getResources().getString(R.string.back),
            new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
        mTitle.setRightButtonGone();
    }

    private void setPdfView(File file)
    {
        mPdfView.setFitsSystemWindows(true);
        mPdfView.setFocusableInTouchMode(false);
        // Each option is set on the configurator returned by fromFile, and nothing is opened until
        // the final load() call.
        mPdfView.fromFile(file)
            .onLoad(new OnLoadCompleteListener()
            { // called after document is loaded and starts to be displayed
                @Override
                public void loadComplete(int nbPages)
                {

                }
            }).swipeVertical(true).onDraw(new OnDrawListener()
            {
                @Override
                public void onLayerDrawn(Canvas canvas, float pageWidth,
                    float pageHeight, int displayedPage)
                {

                }
            }).onPageChange(new OnPageChangeListener()
            {
                public void onPageChanged(int page, int pageCount)
                {
                    // Shows the page number as the library reports it, together with the page
                    // count, e.g. "第3页/共10页".
                    Toast.makeText(PdfReaderActivity.this,
                        "第" + page + "页/" + "共" + pageCount + "页", Toast.LENGTH_SHORT)
                        .show();
                }
            }).defaultPage(0).showMinimap(false).enableDoubletap(true).load();
    }
}
