/*
 * Stand-in for the outside chart library AChartEngine (not served by any registry; a
 * renderer, not rebuilt): a view that draws a chart plainly with Canvas. An XY dataset is
 * drawn as bars (given a bar type) or as lines with point markers, with axes, numeric and
 * text labels, titles and a legend; a CategorySeries is drawn as a pie. Dragging moves the
 * shown range along the axes the renderer allows to pan.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.util.Map;

public class GraphicalView extends View {

    private final Object mDataset;
    private final DefaultRenderer mRenderer;
    /** null: lines and points */
    private final BarChart.Type mBarType;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLastX, mLastY;

    /** dataset: an XYMultipleSeriesDataset (renderer an XYMultipleSeriesRenderer) or a CategorySeries. */
    GraphicalView(Context context, Object dataset, DefaultRenderer renderer, BarChart.Type barType) {
        super(context);
        mDataset = dataset;
        mRenderer = renderer;
        mBarType = barType;
    }

    /** Draws the chart again, with the renderer's and dataset's current content. */
    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mRenderer.getMarginsColor());
        if (mDataset instanceof CategorySeries) {
            drawPie(canvas, (CategorySeries) mDataset);
        } else {
            drawXY(canvas, (XYMultipleSeriesDataset) mDataset, (XYMultipleSeriesRenderer) mRenderer);
        }
    }

    /** left, top, right, bottom of the plot area of an XY chart */
    private float[] plotArea(XYMultipleSeriesRenderer r) {
        float label = r.getLabelsTextSize();
        return new float[] { label * 4, r.getChartTitleTextSize() * 2 + r.getAxisTitleTextSize(), getWidth() - label * 2,
                getHeight() - label * 2 - r.getAxisTitleTextSize() * 1.5f - r.getLegendTextSize() * 2 };
    }

    /** x min, x max, y min, y max shown: the renderer's, where unset from the data. */
    private double[] range(XYMultipleSeriesDataset data, XYMultipleSeriesRenderer r) {
        double[] d = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
        for (int s = 0; s < data.getSeriesCount(); s++) {
            XYSeries series = data.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                d[0] = Math.min(d[0], series.getX(i));
                d[1] = Math.max(d[1], series.getX(i));
                d[2] = Math.min(d[2], series.getY(i));
                d[3] = Math.max(d[3], series.getY(i));
            }
        }
        if (d[0] > d[1]) {
            d = new double[] { 0, 1, 0, 1 };
        }
        double pad = mBarType != null ? 0.5 : 0;
        double[] range = { r.getXAxisMin(), r.getXAxisMax(), r.getYAxisMin(), r.getYAxisMax() };
        range[0] = Double.isNaN(range[0]) ? d[0] - pad : range[0];
        range[1] = Double.isNaN(range[1]) ? d[1] + pad : range[1];
        range[2] = Double.isNaN(range[2]) ? Math.min(0, d[2]) : range[2];
        range[3] = Double.isNaN(range[3]) ? d[3] + (d[3] - range[2]) * 0.1 : range[3];
        if (range[1] <= range[0]) {
            range[1] = range[0] + 1;
        }
        if (range[3] <= range[2]) {
            range[3] = range[2] + 1;
        }
        return range;
    }

    private void drawXY(Canvas canvas, XYMultipleSeriesDataset data, XYMultipleSeriesRenderer r) {
        float[] area = plotArea(r);
        float left = area[0], top = area[1], right = area[2], bottom = area[3];
        double[] range = range(data, r);
        float sx = (float) ((right - left) / (range[1] - range[0]));
        float sy = (float) ((bottom - top) / (range[3] - range[2]));
        float label = r.getLabelsTextSize();

        text(canvas, r.getChartTitle(), getWidth() / 2f, r.getChartTitleTextSize() * 1.5f, r.getChartTitleTextSize(),
                r.getLabelsColor(), Paint.Align.CENTER);
        text(canvas, r.getYTitle(), 2, top - r.getAxisTitleTextSize() / 2, r.getAxisTitleTextSize(), r.getLabelsColor(),
                Paint.Align.LEFT);
        text(canvas, r.getXTitle(), (left + right) / 2, bottom + label * 2 + r.getAxisTitleTextSize(),
                r.getAxisTitleTextSize(), r.getLabelsColor(), Paint.Align.CENTER);

        // y steps, with grid lines
        Paint.Align yAlign = r.getYLabelsAlign();
        float yLabelX = yAlign == Paint.Align.LEFT ? 2 : yAlign == Paint.Align.RIGHT ? left - 4 : left / 2;
        int steps = Math.max(r.getYLabels(), 1);
        mPaint.setStyle(Paint.Style.STROKE);
        for (int k = 0; k <= steps; k++) {
            double value = range[2] + k * (range[3] - range[2]) / steps;
            float y = bottom - (float) (value - range[2]) * sy;
            if (r.isShowLabels()) {
                text(canvas, format(value), yLabelX, y + label / 3, label, r.getYLabelsColor(), yAlign);
            }
            if (r.isShowGrid()) {
                mPaint.setColor(r.getAxesColor() & 0x60FFFFFF);
                canvas.drawLine(left, y, right, y, mPaint);
            }
        }
        // x steps and text labels
        if (r.isShowLabels()) {
            for (int k = 0; k <= r.getXLabels() && r.getXLabels() > 0; k++) {
                double value = range[0] + k * (range[1] - range[0]) / r.getXLabels();
                text(canvas, format(value), left + (float) (value - range[0]) * sx, bottom + label * 1.3f, label,
                        r.getXLabelsColor(), r.getXLabelsAlign());
            }
            for (Map.Entry<Double, String> entry : r.getXTextLabels().entrySet()) {
                if (entry.getKey() >= range[0] && entry.getKey() <= range[1]) {
                    text(canvas, entry.getValue(), left + (float) (entry.getKey() - range[0]) * sx, bottom + label * 1.3f,
                            label, r.getXLabelsColor(), r.getXLabelsAlign());
                }
            }
        }
        if (r.isShowAxes()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(r.getAxesColor());
            canvas.drawLine(left, top, left, bottom, mPaint);
            canvas.drawLine(left, bottom, right, bottom, mPaint);
        }

        int count = data.getSeriesCount();
        String[] titles = new String[count];
        int[] colors = new int[count];
        float base = bottom - (float) (Math.max(range[2], Math.min(0, range[3])) - range[2]) * sy;
        float barWidth = r.getBarWidth() > 0 ? r.getBarWidth()
                : Math.max(2, sx * 0.5f / (mBarType == BarChart.Type.DEFAULT ? count : 1));
        float dot = 3 * getResources().getDisplayMetrics().density;
        canvas.save();
        canvas.clipRect(left, top - label * 2, right, bottom);
        for (int s = 0; s < count; s++) {
            XYSeries series = data.getSeriesAt(s);
            // A series without its own renderer falls back to a default SimpleSeriesRenderer
            // (blue, no point markers), whereas AChartEngine's ChartFactory rejects mismatched
            // series and renderer counts with IllegalArgumentException before any drawing.
            SimpleSeriesRenderer sr = s < r.getSeriesRendererCount() ? r.getSeriesRendererAt(s) : new SimpleSeriesRenderer();
            titles[s] = series.getTitle();
            colors[s] = sr.getColor();
            PointStyle style = sr instanceof XYSeriesRenderer ? ((XYSeriesRenderer) sr).getPointStyle() : null;
            Path line = new Path();
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = left + (float) (series.getX(i) - range[0]) * sx;
                float y = bottom - (float) (series.getY(i) - range[2]) * sy;
                mPaint.setColor(sr.getColor());
                mPaint.setStyle(Paint.Style.FILL);
                if (mBarType != null) {
                    float barLeft = mBarType == BarChart.Type.DEFAULT ? x - barWidth * count / 2 + s * barWidth
                            : x - barWidth / 2;
                    canvas.drawRect(barLeft, Math.min(y, base), barLeft + barWidth, Math.max(y, base), mPaint);
                    x = barLeft + barWidth / 2;
                } else {
                    if (i == 0) {
                        line.moveTo(x, y);
                    } else {
                        line.lineTo(x, y);
                    }
                    if (style == PointStyle.CIRCLE) {
                        canvas.drawCircle(x, y, dot, mPaint);
                    } else if (style == PointStyle.SQUARE) {
                        canvas.drawRect(x - dot, y - dot, x + dot, y + dot, mPaint);
                    }
                }
                if (sr.isDisplayChartValues()) {
                    text(canvas, format(series.getY(i)), x, y - 4, sr.getChartValuesTextSize(), sr.getColor(),
                            sr.getChartValuesTextAlign());
                }
            }
            if (mBarType == null) {
                mPaint.setColor(sr.getColor());
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(line, mPaint);
            }
        }
        canvas.restore();
        legend(canvas, titles, colors, r.getLegendTextSize(), left);
    }

    private void drawPie(Canvas canvas, CategorySeries series) {
        DefaultRenderer r = mRenderer;
        String title = r.getChartTitle().length() > 0 ? r.getChartTitle() : series.getTitle();
        text(canvas, title, getWidth() / 2f, r.getChartTitleTextSize() * 1.5f, r.getChartTitleTextSize(),
                r.getLabelsColor(), Paint.Align.CENTER);
        float top = r.getChartTitleTextSize() * 2;
        float bottom = getHeight() - r.getLegendTextSize() * 2;
        float radius = Math.min(getWidth(), bottom - top) * 0.4f;
        float cx = getWidth() / 2f, cy = (top + bottom) / 2;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        int count = series.getItemCount();
        String[] names = new String[count];
        int[] colors = new int[count];
        double total = 0;
        for (int i = 0; i < count; i++) {
            total += series.getValue(i);
        }
        float start = 0;
        for (int i = 0; i < count; i++) {
            names[i] = series.getCategory(i);
            // Slice colours cycle through the series renderers and fall back to gray when there
            // are none, whereas AChartEngine's pie factory requires exactly one series renderer
            // per category and throws IllegalArgumentException otherwise.
            colors[i] = r.getSeriesRendererCount() > 0 ? r.getSeriesRendererAt(i % r.getSeriesRendererCount()).getColor()
                    : Color.GRAY;
            float sweep = total > 0 ? (float) (series.getValue(i) / total * 360) : 0;
            mPaint.setColor(colors[i]);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawArc(oval, start, sweep, true, mPaint);
            double middle = Math.toRadians(start + sweep / 2);
            if (r.isDisplayValues()) {
                text(canvas, format(series.getValue(i)), cx + (float) Math.cos(middle) * radius * 0.6f,
                        cy + (float) Math.sin(middle) * radius * 0.6f, r.getLabelsTextSize(), r.getLabelsColor(),
                        Paint.Align.CENTER);
            }
            if (r.isShowLabels()) {
                text(canvas, names[i], cx + (float) Math.cos(middle) * radius * 1.15f,
                        cy + (float) Math.sin(middle) * radius * 1.15f, r.getLabelsTextSize(), r.getLabelsColor(),
                        Paint.Align.CENTER);
            }
            start += sweep;
        }
        legend(canvas, names, colors, r.getLegendTextSize(), r.getLegendTextSize());
    }

    /** One line at the bottom: a square in each colour followed by its title. */
    private void legend(Canvas canvas, String[] titles, int[] colors, float size, float x) {
        float y = getHeight() - size / 2;
        for (int i = 0; i < titles.length; i++) {
            mPaint.setColor(colors[i]);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, mPaint);
            x += size;
            text(canvas, titles[i], x, y, size, colors[i], Paint.Align.LEFT);
            x += mPaint.measureText(titles[i] == null ? "" : titles[i]) + size;
        }
    }

    private void text(Canvas canvas, String text, float x, float y, float size, int color, Paint.Align align) {
        if (text == null || text.length() == 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        mPaint.setTextSize(size);
        mPaint.setTextAlign(align);
        canvas.drawText(text, x, y, mPaint);
    }

    private static String format(double value) {
        return new DecimalFormat("0.##").format(value);
    }

    /**
     * Only single-finger panning is handled, and the event is always consumed. AChartEngine's view
     * also zooms by pinch and zoom buttons and handles clicks when the renderer enables them, and
     * this stub does none of that.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!(mRenderer instanceof XYMultipleSeriesRenderer)) {
            return super.onTouchEvent(event);
        }
        XYMultipleSeriesRenderer r = (XYMultipleSeriesRenderer) mRenderer;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            double[] range = range((XYMultipleSeriesDataset) mDataset, r);
            float[] area = plotArea(r);
            if (r.isPanXEnabled()) {
                double dx = (mLastX - event.getX()) * (range[1] - range[0]) / (area[2] - area[0]);
                r.setXAxisMin(range[0] + dx);
                r.setXAxisMax(range[1] + dx);
            }
            if (r.isPanYEnabled()) {
                double dy = (event.getY() - mLastY) * (range[3] - range[2]) / (area[3] - area[1]);
                r.setYAxisMin(range[2] + dy);
                r.setYAxisMax(range[3] + dy);
            }
            invalidate();
        }
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }
}
