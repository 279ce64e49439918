package com.jalrera.essaeservice.customwidgits;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

/**
 * A bar that is swiped from left to right. While the finger moves, the swiped part is painted in
 * a gradient from colour 1 to colour 2 (a band of colour 2's width) to colour 3 at the finger.
 * Released past the confirm fraction of the width, it shows the confirm text on the
 * post-confirmation colour and calls onSwipeConfirm once; released short of it, it springs back.
 */
public class SwipeButton extends AppCompatTextView {
    private SwipeButtonCustomItems items;
    private final Paint paint = new Paint();
    private float swipeX = 0;
    private boolean isConfirmed = false;

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setSwipeButtonCustomItems(SwipeButtonCustomItems items) {
        this.items = items;
        isConfirmed = false;
        swipeX = 0;
        setText(items.buttonPressText);
        setBackgroundColor(items.gradientColor1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items == null || isConfirmed) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                swipeX = Math.max(0, Math.min(event.getX(), getWidth()));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (event.getX() >= getWidth() * items.actionConfirmDistanceFraction) {
                    isConfirmed = true;
                    swipeX = 0;
                    setText(items.actionConfirmText);
                    setBackgroundColor(items.postConfirmationColor);
                    performClick();
                    items.onSwipeConfirm();
                } else {
                    swipeX = 0;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                swipeX = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (swipeX > 0) {
            float band = Math.min(items.gradientColor2Width, swipeX);
            paint.setShader(new LinearGradient(0, 0, swipeX, 0,
                    new int[]{items.gradientColor1, items.gradientColor2, items.gradientColor3},
                    new float[]{0, (swipeX - band) / swipeX, 1}, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, swipeX, getHeight(), paint);
        }
        super.onDraw(canvas);
    }
}
