/*
 * Draws a gauge: a thin background arc of sweepAngle degrees starting at 135°, and over it a
 * thicker arc painted with a sweep gradient whose length tracks the value. Tick marks, the value
 * number, a unit and a title are optional. The constructor reads XML attributes, sizes the arc
 * from three fifths of the screen width and builds the paints and gradient; onMeasure reports the
 * matching square size. setMaxValues sets the degrees-per-unit scale that setCurrentValues needs,
 * so it must be called first. setCurrentValues clamps the value and animates animatedSweep, which
 * onDraw reads and which stays on screen because each onDraw ends with invalidate().
 */
package com.teldarex.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.teldarex.R;

public class ColorArcProgressBar extends View {

    public float centerX;
    public float centerY;
    /**
     * Replaced in the constructor by three fifths of the screen width in pixels.
     */
    public int arcSize = 200;
    public float sweepAngle = 270;
    /**
     * These dp sizes are computed in field initializers, which run after the View super
     * constructor, so getContext() already works inside dpToPx.
     */
    public float unitTextSize = dpToPx(15);
    public float valueTextSize = dpToPx(60);
    public float bottomTextSize = dpToPx(13);
    public float arcStrokeWidth = dpToPx(2);
    public float progressStrokeWidth = dpToPx(10);
    public float tickOffset = dpToPx(13);
    public float tickLength = dpToPx(5);
    public final int padding = dpToPx(8);
    /**
     * Replaced in the constructor by the colors read from attributes.
     */
    public int[] gradientColors = new int[]{Color.GREEN, Color.YELLOW, Color.RED, Color.RED};
    public float maxValue = 60;
    public float currentValue = 0;

    public PaintFlagsDrawFilter drawFilter;
    public Matrix gradientMatrix; //渐变角度矩阵
    public float angleScale;// sweep degrees per unit of value
    public RectF arcRect;
    public Paint arcPaint;
    public Paint progressPaint;
    public Paint unitPaint;
    public Paint valuePaint;
    public Paint bottomTextPaint;
    public Paint majorTickPaint;
    public String unit;
    public String bottomText;

    public boolean showValue;
    public boolean showUnit;
    public boolean showTicks;
    public boolean showBottomText;

    public String MAIN_COLOR = "#111111";

    public SweepGradient sweepGradient;
    /**
     * Degrees of progress arc currently drawn; starts at 0 and is moved by the animator toward
     * currentValue * angleScale.
     */
    public float animatedSweep = 0;

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.ColorArcProgressBar);

        // Level and level-start colors default to the front color, so with none set the gradient
        // is one solid color; the array is [front, level, start, start].
        int defaultMainColor = attributeArray.getColor(R.styleable.ColorArcProgressBar_gaugeFrontColor, getResources().getColor(R.color.textColorPrimary));
        int defaultLevelColor = attributeArray.getColor(R.styleable.ColorArcProgressBar_gaugeLevelColor, defaultMainColor);
        int defaultLevelBeginColor = attributeArray.getColor(R.styleable.ColorArcProgressBar_gaugeLevelStartColor, defaultMainColor);
        gradientColors = new int[]{defaultMainColor, defaultLevelColor, defaultLevelBeginColor, defaultLevelBeginColor};
        sweepAngle = attributeArray.getInteger(R.styleable.ColorArcProgressBar_gaugeWrapAngle, 270);
        arcStrokeWidth = attributeArray.getDimension(R.styleable.ColorArcProgressBar_gaugeArcWidth, dpToPx(2));
        progressStrokeWidth = attributeArray.getDimension(R.styleable.ColorArcProgressBar_gaugeProgressWidth, dpToPx(4));
        showBottomText = attributeArray.getBoolean(R.styleable.ColorArcProgressBar_gaugeShowTitle, false);
        showValue = attributeArray.getBoolean(R.styleable.ColorArcProgressBar_gaugeShowNumber, false);
        showUnit = attributeArray.getBoolean(R.styleable.ColorArcProgressBar_gaugeShowUnit, false);
        showTicks = attributeArray.getBoolean(R.styleable.ColorArcProgressBar_gaugeShowTicks, false);
        unit = attributeArray.getString(R.styleable.ColorArcProgressBar_gaugeUnit);
        bottomText = attributeArray.getString(R.styleable.ColorArcProgressBar_gaugeTitle);
        currentValue = attributeArray.getFloat(R.styleable.ColorArcProgressBar_gaugeCurrentValue, 0);
        maxValue = attributeArray.getFloat(R.styleable.ColorArcProgressBar_gaugeStopValue, 60);

        // Order matters: setMaxValues computes angleScale, which setCurrentValues uses. With the
        // default 270° and max 60, angleScale is 4.5, so a value of 20 targets a 90° arc.
        setMaxValues(maxValue);
        setCurrentValues(currentValue);

        // Recycled only after the last attribute read; the typed array must not be used
        // afterwards.
        attributeArray.recycle();


        int width = getScreenWidth();
        // Integer pixels from the whole screen, not the space the parent offers; a 1080 px wide
        // screen gives 648.
        arcSize = (width * 3) / 5;

        //set arc rect

        arcRect = new RectF();
        // The rect is inset by the tick band, half the progress stroke (a stroke straddles its
        // path) and padding, so the thick arc and the ticks stay inside the view.
        float startValue = tickOffset + progressStrokeWidth / 2f + padding;
        arcRect.top = startValue;
        arcRect.left = startValue;
        arcRect.bottom = arcRect.right = startValue + (arcSize);

        // Equals startValue + arcSize / 2, the middle of arcRect, and half the side onMeasure
        // reports.
        centerX = (tickOffset * 2 + progressStrokeWidth + arcSize + padding * 2) / 2f;
        centerY = (tickOffset * 2 + progressStrokeWidth + arcSize + padding * 2) / 2f;

        //Major tick painter
        majorTickPaint = new Paint();
        majorTickPaint.setColor(Color.parseColor(MAIN_COLOR));

        //arc color
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcStrokeWidth);
        arcPaint.setColor(Color.parseColor("#111111"));
        arcPaint.setStrokeCap(Paint.Cap.ROUND);


        //progress color painter
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(progressStrokeWidth);
        progressPaint.setColor(Color.GREEN);

        //value painter
        valuePaint = new Paint();
        valuePaint.setTextSize(valueTextSize);
        valuePaint.setColor(Color.parseColor("#157EFB"));
        valuePaint.setTextAlign(Paint.Align.CENTER);


        //unit painter
        unitPaint = new Paint();
        unitPaint.setTextSize(unitTextSize);
        unitPaint.setColor(Color.parseColor("#157EFB"));
        unitPaint.setTextAlign(Paint.Align.CENTER);

        bottomTextPaint = new Paint();
        bottomTextPaint.setTextSize(bottomTextSize);
        bottomTextPaint.setColor(Color.parseColor("#157EFB"));
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);

        //set anti alias
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // Null positions spread the colors evenly over 360° around the arc center, starting at 0°
        // (3 o'clock); onDraw rotates it into place.
        sweepGradient = new SweepGradient(centerX, centerY, gradientColors, null);
        gradientMatrix = new Matrix();
    }

    /**
     * Example with max 60: 75 becomes 60 and -5 becomes 0 before the target angle is computed.
     */
    public void setCurrentValues(float currentValue) {
        if (currentValue > maxValue) {
            currentValue = maxValue;
        }
        if (currentValue < 0) {
            currentValue = 0;
        }
        this.currentValue = currentValue;
        float endAngle = currentValue * angleScale;

        // Starting from animatedSweep rather than 0 makes a new value continue from the arc on
        // screen; each update only stores the angle, relying on onDraw's own invalidate to show
        // it.
        ValueAnimator appearAnimator = ValueAnimator.ofFloat(animatedSweep, endAngle);
        appearAnimator.setDuration(1000);
        appearAnimator.setTarget(animatedSweep);
        appearAnimator.addUpdateListener(animation -> {
            animatedSweep = (float) appearAnimator.getAnimatedValue();
        });
        appearAnimator.start();
    }


    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public final int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: at density 2.0, 1.4 dp gives 2.8 + 0.5 = 3.3, truncated to
        // 3.
        return (int) (dp * density + 0.5f * (dp >= 0 ? 1 : -1));
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        // Forty steps of 9° make one full turn, so the canvas is back at its starting rotation
        // before the arcs are drawn. Each line is drawn straight up from the center, just outside
        // the progress stroke, before rotating; indices 16 to 24 (144° to 216° from the top) are
        // skipped.
        if (showTicks) {
            for (int i = 0; i < 40; i++) {
                if (i > 15 && i < 25) {
                    // no ticks in the gap at the bottom of the arc
                } else if (i % 5 == 0) {
                    // Indices 0, 5, 10, 15, 25, 30 and 35 get wider lines spanning the whole
                    // tickOffset band.
                    majorTickPaint.setStrokeWidth(dpToPx(2));
                    majorTickPaint.setColor(Color.parseColor(MAIN_COLOR));
                    canvas.drawLine(centerX,
                            centerY - arcSize / 2 - progressStrokeWidth / 2 - padding,
                            centerX,
                            centerY - arcSize / 2 - progressStrokeWidth / 2 - padding - tickOffset,
                            majorTickPaint);
                } else {
                    // Minor ticks are tickLength long and centered within the tickOffset band.
                    majorTickPaint.setStrokeWidth(dpToPx(1.4f));
                    majorTickPaint.setColor(Color.parseColor("#111111"));
                    canvas.drawLine(centerX,
                            centerY - arcSize / 2 - progressStrokeWidth / 2 - padding - (tickOffset - tickLength) / 2,
                            centerX,
                            centerY - arcSize / 2 - progressStrokeWidth / 2 - padding - (tickOffset - tickLength) / 2 - tickLength,
                            majorTickPaint);
                }
                canvas.rotate(9, centerX, centerY);
            }
        }
        // Android angles run clockwise from 3 o'clock, so 135° is lower left and the default 270°
        // ends at lower right, leaving the bottom open.
        canvas.drawArc(arcRect, 135, sweepAngle, false, arcPaint);

        //设置渐变颜色的角度
        gradientMatrix.setRotate(130, centerX, centerY);
        // Rotating 130° moves the gradient's first color from 3 o'clock to just before the arc's
        // 135° start, so the arc begins with it and runs through the later colors.
        sweepGradient.setLocalMatrix(gradientMatrix);
        progressPaint.setShader(sweepGradient);

        //画进程
        canvas.drawArc(arcRect, 135, animatedSweep, false, progressPaint);

        if (showValue) {
            // Shows currentValue rounded to a whole number; it is set at once, while the arc
            // behind it may still be animating.
            String valueText = String.format("%.0f", currentValue);
            // The value baseline sits a third of the value text size below center; unit and title
            // sit two thirds below and above, so all three move with valueTextSize.
            canvas.drawText(valueText, centerX, centerY + valueTextSize / 3f, valuePaint);
        }

        if (showUnit) {
            canvas.drawText(unit, centerX, centerY + valueTextSize * 2f / 3f, unitPaint);
        }

        if (showBottomText) {
            canvas.drawText(bottomText, centerX, centerY - valueTextSize * 2f / 3f, bottomTextPaint);
        }

        // Requests another frame after every draw, keeping the view redrawing continuously; this
        // is what makes animatedSweep updates visible.
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored: the side is the arc plus both tick bands, one progress stroke
        // and both paddings, the same in both directions.
        int width = (int) (tickOffset * 2 + progressStrokeWidth + arcSize + padding * 2);
        int height = (int) (tickOffset * 2 + progressStrokeWidth + arcSize + padding * 2);
        setMeasuredDimension(width, height);
    }

    public void setMaxValues(float maxValue) {
        this.maxValue = maxValue;
        // Only later setCurrentValues calls use the new scale; currentValue and the arc already
        // drawn are not adjusted.
        angleScale = sweepAngle / this.maxValue;
    }

    public void setTextSize(int valueTextSize) {
        // Only the value paint changes, but onDraw places the unit and title from valueTextSize,
        // so they shift too.
        this.valueTextSize = valueTextSize;
        valuePaint.setTextSize(valueTextSize);
    }

    public void setUnit(String unit) {
        // Drawn only when showUnit is true.
        this.unit = unit;
        invalidate();
    }

}
