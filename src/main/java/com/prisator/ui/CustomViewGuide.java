/*
 * Draws a translucent mask over the view with a rounded, dashed-outline rectangle cut out of its
 * centre. Colours and ratios come from XML attributes or field defaults, and init turns them into
 * paints; the setters can change them later. onSizeChanged sizes the outer rectangle to the whole
 * view and calls updateFaceRect, which centres the inner rectangle in it. onDraw fills the outer
 * rectangle, erases the inner path and strokes its dashed border.
 */
package com.prisator.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisator.R;

public class CustomViewGuide extends View {

    private Paint outerRectPaint;
    private Paint faceRectPaint;
    private Paint faceRectBorderPaint;
    /**
     * outerRect is the filled mask area; faceRect is the centred cutout and faceRectPath its
     * rounded outline, rebuilt by updateFaceRect.
     */
    private RectF outerRect;
    private RectF faceRect;
    private Path faceRectPath;

    private int outerColorInt;
    private String outerColorStr = "#60000000";

    private int outerColorStrokeInt;
    /**
     * The one-argument constructor keeps this default, while the attribute constructors fall back
     * to "#ee0033".
     */
    private String outerColorStrokeStr = "#60000000";

    /**
     * widthRatio is the cutout width as a fraction of the outer width; aspectRatio multiplies that
     * width to give the cutout height, so it is height over width.
     */
    private float widthRatio = 0.65f;
    private float aspectRatio = 16f/9f;
    private float faceRectRadius = 0f;

    private void init(){
        outerRectPaint = new Paint();
        outerRectPaint.setStyle(Paint.Style.FILL);
        outerRectPaint.setColor(Color.parseColor(outerColorStr));

        faceRectPaint = new Paint();
        faceRectPaint.setStyle(Paint.Style.FILL);
        // CLEAR mode makes drawing with this paint erase the pixels under the path instead of
        // adding colour.
        faceRectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        faceRectBorderPaint = new Paint();
        faceRectBorderPaint.setStyle(Paint.Style.STROKE);
        faceRectBorderPaint.setStrokeWidth(2.0f);
        faceRectBorderPaint.setColor(Color.parseColor(outerColorStrokeStr));
        faceRectBorderPaint.setPathEffect(new DashPathEffect(new float[]{ 10, 10 }, 0));


        faceRectPath = new Path();

        // Before layout getWidth and getHeight are 0, so this rectangle is empty until
        // onSizeChanged replaces it.
        outerRect = new RectF(0,0,getWidth(),getHeight());
        faceRect = new RectF();
    }

    /**
     * Example: outer 1080x1920, widthRatio 0.65 and aspectRatio 16/9 give width 702, height 1248
     * and centre (540, 960), so the cutout spans 189,336 to 891,1584.
     */
    private void updateFaceRect(){
        if(outerRect != null && faceRect != null){
            //坐标
            float cX = (outerRect.left + outerRect.right)/2;
            float cY = (outerRect.top + outerRect.bottom)/2;
            //宽高
            float width = outerRect.width()* widthRatio;
            float height = width * aspectRatio;

            float left = cX - width/2;
            float top = cY - height/2;
            float right = left + width;
            float bottom = top + height;

            faceRect = new RectF(left,top,right,bottom);

            // Reset first so the path holds only the current rounded rectangle, not every earlier
            // one.
            faceRectPath.reset();
            faceRectPath.addRoundRect(faceRect,faceRectRadius,faceRectRadius, Path.Direction.CW);
        }
    }

    public CustomViewGuide(Context context) {
        super(context);
        init();
    }

    /**
     * Attributes are read before init, because init parses the resulting colour strings into
     * paints.
     */
    public CustomViewGuide(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CustomViewGuide,
                0, 0);
        try {
            outerColorStr = a.getString(R.styleable.CustomViewGuide_outerColor);
            if (outerColorStr == null) {
                outerColorStr = "#60000000";
            }
            outerColorStrokeStr = a.getString(R.styleable.CustomViewGuide_strokeColor);
            if (outerColorStrokeStr == null) {
                outerColorStrokeStr = "#ee0033";
            }
            widthRatio = a.getFloat(R.styleable.CustomViewGuide_widthRatio,0.65f);
            aspectRatio = a.getFloat(R.styleable.CustomViewGuide_aspectRatio,16f/9f);
            faceRectRadius = a.getFloat(R.styleable.CustomViewGuide_faceRectRadius,0f);
        } finally {
            a.recycle();
        }

        init();
    }

    public CustomViewGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CustomViewGuide,
                defStyleAttr, 0);
        try {
            outerColorStr = a.getString(R.styleable.CustomViewGuide_outerColor);
            if (outerColorStr == null) {
                outerColorStr = "#60000000";
            }
            outerColorStrokeStr = a.getString(R.styleable.CustomViewGuide_strokeColor);
            if (outerColorStrokeStr == null) {
                outerColorStrokeStr = "#ee0033";
            }
            widthRatio = a.getFloat(R.styleable.CustomViewGuide_widthRatio,0.65f);
            aspectRatio = a.getFloat(R.styleable.CustomViewGuide_aspectRatio,16f/9f);
            faceRectRadius = a.getFloat(R.styleable.CustomViewGuide_faceRectRadius,0f);
        } finally {
            a.recycle();
        }

        init();
    }

    /**
     * Order matters: the clearing paint must run after the mask fill so the cutout is erased from
     * it, and the border comes last so it stays visible.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if(outerRect != null)
            canvas.drawRect(outerRect, outerRectPaint);
        if(faceRect != null) {
            canvas.drawPath(faceRectPath, faceRectPaint);
            canvas.drawPath(faceRectPath, faceRectBorderPaint);
        }
    }

    /**
     * Each size change resets the outer rectangle to the full view, discarding any bounds set by
     * setOuterRect.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        outerRect = new RectF(0,0,w,h);
        updateFaceRect();
    }

    public void setFaceRect( float wRatio,float aRatio) {
        this.widthRatio = wRatio;
        this.aspectRatio = aRatio;
        updateFaceRect();
        invalidate();
    }
    public void setFaceRectRadius(float rectRadius) {
        this.faceRectRadius = rectRadius;
        updateFaceRect();
        invalidate();
    }

    /**
     * Example: a 1080x1920 view with width 4 and height 3 has view ratio 0.5625, which is below
     * 1.333, so the rectangle is 1080 wide and 1080/1.333 = 810 tall, with top (1920-810)/2 =
     * 555. The cutout is not recomputed here and only follows on the next updateFaceRect call.
     */
    public void setOuterRect(float width, float height) {

        float viewWidth = getWidth();
        float viewHeight = getHeight();

        float viewAspectRatio = viewWidth / viewHeight;
        float targetAspectRatio = width / height;

        float outerRectWidth, outerRectHeight;
        if (viewAspectRatio < targetAspectRatio) {
            // 视图宽高比小于目标宽高比，外部矩形以视图宽度为基准
            outerRectWidth = viewWidth;
            outerRectHeight = outerRectWidth / targetAspectRatio;
        } else {
            // 视图宽高比大于等于目标宽高比，外部矩形以视图高度为基准
            outerRectHeight = viewHeight;
            outerRectWidth = outerRectHeight * targetAspectRatio;
        }

        // 计算外部矩形的位置，使其大小和位置合适
        float outerRectLeft = (viewWidth - outerRectWidth) / 2;
        float outerRectTop = (viewHeight - outerRectHeight) / 2;
        float outerRectRight = outerRectLeft + outerRectWidth;
        float outerRectBottom = outerRectTop + outerRectHeight;

        // 设置外部矩形
        outerRect.set(outerRectLeft, outerRectTop, outerRectRight, outerRectBottom);

        invalidate();
    }

    /**
     * Overrides the colour parsed from outerColorStr; only the mask fill changes.
     */
    public void setOuterRectBackground(int color) {
        outerColorInt = color;

        outerRectPaint.setColor(outerColorInt);

        invalidate();
    }

    /**
     * Despite the name, this colours the dashed border of the cutout, which faceRectBorderPaint
     * draws.
     */
    public void setOuterRectBorderColor(int color) {
        outerColorStrokeInt = color;

        faceRectBorderPaint.setColor(outerColorStrokeInt);

        invalidate();
    }






}
