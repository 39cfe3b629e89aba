/*
 * Stand-in for the outside PDF viewer android-pdfview (com.joanzapata.pdfview, not served by
 * any registry; a renderer, not rebuilt): a view that shows one page of a PDF file at a time, drawn by
 * android.graphics.pdf.PdfRenderer (API 21+; nothing is shown where it is missing or the
 * file can't be opened), fitted to the view's width. A fling along the swipe direction
 * (horizontal unless swipeVertical(true)) turns to the next or previous page. No zoom and
 * no minimap.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;

public class PDFView extends View {

    private PdfRenderer mRenderer;
    private ParcelFileDescriptor mDescriptor;
    private int mPage;
    private Bitmap mBitmap;
    private boolean mSwipeVertical;
    private OnDrawListener mOnDrawListener;
    private OnPageChangeListener mOnPageChangeListener;
    private final GestureDetector mGestureDetector;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float velocity = mSwipeVertical ? velocityY : velocityX;
                showPage(velocity < 0 ? mPage + 1 : mPage - 1);
                return true;
            }
        });
    }

    /** Starts the settings of a document load; Configurator.load() opens it. */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    private int getPageCount() {
        return mRenderer == null ? 0 : mRenderer.getPageCount();
    }

    /** Shows page (from 0) if it exists and tells the page change listener. */
    private void showPage(int page) {
        if (page < 0 || page >= getPageCount()) {
            return;
        }
        mPage = page;
        renderPage();
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageChanged(page + 1, getPageCount());
        }
    }

    private void renderPage() {
        if (mPage >= getPageCount()) {
            return;
        }
        PdfRenderer.Page page = mRenderer.openPage(mPage);
        int width = getWidth() > 0 ? getWidth() : page.getWidth();
        int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mBitmap.eraseColor(Color.WHITE);
        page.render(mBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        invalidate();
    }

    private void close() {
        try {
            if (mRenderer != null) {
                mRenderer.close();
            }
            if (mDescriptor != null) {
                mDescriptor.close();
            }
        } catch (Exception e) {
            Log.w("PDFView", e);
        }
        mRenderer = null;
        mDescriptor = null;
        mBitmap = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        renderPage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, (getWidth() - mBitmap.getWidth()) / 2f, 0, null);
        if (mOnDrawListener != null) {
            mOnDrawListener.onLayerDrawn(canvas, mBitmap.getWidth(), mBitmap.getHeight(), mPage);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        close();
        super.onDetachedFromWindow();
    }

    /** Settings of one load, chained by the caller and applied by load(). */
    public class Configurator {

        private final File mFile;
        private OnLoadCompleteListener mOnLoadCompleteListener;
        private OnDrawListener mOnDraw;
        private OnPageChangeListener mOnPageChange;
        private boolean mVertical;
        private int mDefaultPage;

        private Configurator(File file) {
            mFile = file;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            mOnLoadCompleteListener = listener;
            return this;
        }

        public Configurator onDraw(OnDrawListener listener) {
            mOnDraw = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            mOnPageChange = listener;
            return this;
        }

        public Configurator swipeVertical(boolean vertical) {
            mVertical = vertical;
            return this;
        }

        /** First page shown, counted from 0. */
        public Configurator defaultPage(int page) {
            mDefaultPage = page;
            return this;
        }

        /** No minimap in this stand-in. */
        public Configurator showMinimap(boolean show) {
            return this;
        }

        /** No zoom in this stand-in. */
        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        /** Opens the file and shows the default page. */
        public void load() {
            close();
            mSwipeVertical = mVertical;
            mOnDrawListener = mOnDraw;
            mOnPageChangeListener = mOnPageChange;
            if (Build.VERSION.SDK_INT < 21) {
                return;
            }
            try {
                mDescriptor = ParcelFileDescriptor.open(mFile, ParcelFileDescriptor.MODE_READ_ONLY);
                mRenderer = new PdfRenderer(mDescriptor);
            } catch (Exception | LinkageError e) {
                Log.w("PDFView", "cannot open " + mFile, e);
                close();
                return;
            }
            mPage = Math.max(0, Math.min(mDefaultPage, getPageCount() - 1));
            renderPage();
            // loadComplete runs on the calling thread before load() returns, whereas
            // android-pdfview decodes the document in a background task and reports it later.
            if (mOnLoadCompleteListener != null) {
                mOnLoadCompleteListener.loadComplete(getPageCount());
            }
        }
    }
}
