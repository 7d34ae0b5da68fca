package com.jalsafen.wordsearch.aphone;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws the translucent selection stroke and animates its end point toward a new target.
 */
public class LineView extends View {


    public static final float LINE_WIDTH_ITERATION = 10;
    public Paint paint = new Paint();
    public float startingX = 0.0f;
    public float startingY = 0.0f;
    protected Context context;
    public float endingX = 0.0f;
    public float endingY = 0.0f;
    public float previousX = 0.0f;
    public float previousY = 0.0f;
    public boolean isCompletedWord = false;
    public int iterator = 0;

    public LineView(Context context) {
        super(context);
        this.context = context;
        // stroke_width must hold an integer string, or the constructor throws
        // NumberFormatException.
        int width = Integer.parseInt(getResources().getString(R.string.stroke_width));
        // Constants.last_color must be a string that Color.parseColor accepts.
        paint.setColor(Color.parseColor(Constants.last_color));
        //save the width into the resource file as you need a specific line width and change it according to your convinience


        paint.setStrokeWidth(width);
        paint.setStrokeJoin(Paint.Join.ROUND);
        //use to give a rounded edges to start and stop this is very necessary when you're drawing a line.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setDither(true);
        //to smooth the edges. Just toggle true and false.
        paint.setAntiAlias(true);
        //To fill the inner area provide the style as FILL
        paint.setStyle(Paint.Style.STROKE);
        // Set after setColor because setColor also replaces alpha; 120 of 255 lets the letters
        // underneath show through.
        paint.setAlpha(120);

    }

    public void setPoints(float startingX, float startingY, float endingX, float endingY, boolean isCompletedWord) {
        Log.i("LINEVIEW", "startingX" + this.startingX + "  startingY:" + this.startingY);
        Log.i("LINEVIEW", "endingX" + this.endingX + "  endingY:" + this.endingY);
        Log.i("LINEVIEW", "previousX" + this.previousX + "  previousY:" + this.previousY);
        this.startingX = startingX;
        this.startingY = startingY;
        // (0,0) for previous means no earlier point, so the first end point becomes previous and
        // nothing animates from the origin.
        if (this.previousX == 0 && this.previousY == 0) {
            this.previousX = endingX;
            this.previousY = endingY;
        }else if(endingX != this.previousX || endingY != this.previousY) {
            // The animation restarts from the old end point at step 1.
            this.previousX = this.endingX;
            this.previousY = this.endingY;
            iterator = 1;
        }
        this.endingX = endingX;
        this.endingY = endingY;
        this.isCompletedWord = isCompletedWord;
        this.invalidate();

    }

    public void touch_start(int x, int left, int y, int top) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        //draw line with the coordinates you provided. Use the coordinates to draw circle if you need.
        float endingPointX = this.endingX;
        float endingPointY = this.endingY;
        // animate the end point from the previous one in five steps
        if (iterator < 5.0F && !isCompletedWord) {
            endingPointX = previousX + (((endingX - previousX) * iterator) / 5.0F);
            endingPointY = previousY + (((endingY - previousY) * iterator++) / 5.0F);
            // The next step is drawn on the next frame.
            invalidate();
        }
        // Stretches a zero-length line into a short diagonal so a single-cell selection still
        // leaves a mark.
        if (startingX == endingPointX && startingY == endingPointY) {
            startingX -= 1;
            endingPointX += 1;
            startingY -= 1;
            endingPointY += 1;
        }

        try {
            canvas.drawLine(startingX, startingY, endingPointX, endingPointY, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Resources r = getResources();
        // Default size is read from string resources in dp and converted to px. Example: 300 at
        // density 2.0 gives 600 px.
        int defaultDimension = Integer.parseInt(r.getString(R.string.grid_view_width1));
        int defaultDimension1 = Integer.parseInt(r.getString(R.string.grid_view_height1));
        float defaultDimensionPxWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                defaultDimension,
                r.getDisplayMetrics()
        );
        float defaultDimensionPxHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                defaultDimension1,
                r.getDisplayMetrics()
        );
        int width = (int) defaultDimensionPxWidth;
        int height = (int) defaultDimensionPxHeight;

        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY takes the parent's size, AT_MOST caps the default at it, and UNSPECIFIED keeps
        // the default.
        if (wSpecMode == MeasureSpec.EXACTLY) {
            width = wSpecSize;
        } else if (wSpecMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, wSpecSize);
        }

        if (hSpecMode == MeasureSpec.EXACTLY) {
            height = hSpecSize;
        } else if (hSpecMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, hSpecSize);
        }

        setMeasuredDimension(width,height);
    }
}
