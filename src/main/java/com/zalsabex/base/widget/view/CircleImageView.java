package com.zalsabex.base.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalsabex.base.ResourceIds;

/**
 * ImageView that shows its image cropped to a centred circle, with an optional ring around it
 * (attributes border_width and border_color; no ring by default).
 */
public class CircleImageView extends ImageView {

    private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
    /**
     * A ColorDrawable has no intrinsic size; a 2x2 bitmap of one colour is stretched by the shader
     * scale without loss.
     */
    private static final int COLOR_DRAWABLE_SIZE = 2;

    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint();
    private final Paint borderPaint = new Paint();

    private int borderColor = DEFAULT_BORDER_COLOR;
    private int borderWidth = DEFAULT_BORDER_WIDTH;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(ResourceIds.Styleable.CircleImageView_border_width, DEFAULT_BORDER_WIDTH);
        borderColor = a.getColor(ResourceIds.Styleable.CircleImageView_border_color, DEFAULT_BORDER_COLOR);
        // The TypedArray must be recycled after reading; both attributes are read before this
        // line.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmapFromDrawable(getDrawable());
        // Before layout the size is 0 and nothing is drawn. super.onDraw is never called, so the
        // drawable is never shown uncropped.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is limited by the padded area, but the circle is always centred on the whole
        // view.
        float outerRadius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The image circle shrinks by the border width, and the ring fills the band outside it.
        // Example: a 100x100 view with a 4 px border gives an outer radius of 50 and an image
        // radius of 46.
        float imageRadius = outerRadius - borderWidth;
        // A border of half the content size or more leaves no image, and nothing is drawn.
        if (imageRadius <= 0) {
            return;
        }

        // Scale the bitmap so that it covers the inner circle, centred (centre-crop).
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float diameter = imageRadius * 2;
        // Taking the larger ratio makes the image cover the circle. A 200x100 bitmap with diameter
        // 92 scales by 0.92 to 184x92, and the sides are cut off.
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        shaderMatrix.reset();
        shaderMatrix.setScale(scale, scale);
        // The translate comes after the scale, so it moves the scaled bitmap's centre onto (cx,
        // cy).
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        shader.setLocalMatrix(shaderMatrix);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, imageRadius, bitmapPaint);

        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // The stroke is centred on its path, so a radius of outerRadius - borderWidth / 2
            // fills exactly the band between imageRadius and outerRadius (46 to 50 in the example
            // above).
            canvas.drawCircle(cx, cy, outerRadius - borderWidth / 2f, borderPaint);
        }
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is used directly; this view never recycles it.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            int width = drawable instanceof ColorDrawable ? COLOR_DRAWABLE_SIZE : drawable.getIntrinsicWidth();
            int height = drawable instanceof ColorDrawable ? COLOR_DRAWABLE_SIZE : drawable.getIntrinsicHeight();
            if (width <= 0 || height <= 0) {
                // A drawable without an intrinsic size, such as a shape, is rendered at the view
                // size. Math.max(1, ...) keeps createBitmap from getting a zero size before
                // layout.
                width = Math.max(1, getWidth());
                height = Math.max(1, getHeight());
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            // When memory runs out, the view simply draws nothing.
            return null;
        }
    }
}
