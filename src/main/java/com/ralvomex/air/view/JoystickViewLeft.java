/*
 * Draws a joystick as an outer ring bitmap with an inner knob bitmap on top, and reports the knob
 * position to a listener on every draw. A touch landing within the knob's radius of the centre
 * drags the knob, clamped to a circle. A touch landing outside, a lift or a cancel sets isUp, so
 * the next draw recentres the knob. Sizes start at 500 pixels and then follow onSizeChanged, with
 * the knob at 30% of each side. Reported values run from 0 to 200 per axis, about 100 at the
 * centre, with y growing upward.
 */
package com.ralvomex.air.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralvomex.kdcd.R;

public class JoystickViewLeft extends View {
    private Paint mDrawingPaint;
    private Bitmap lbackground;
    private Bitmap rbackground;
    private Bitmap joystick;
    /**
     * Static, so setBackgroundImg on any instance changes the ring drawn by every instance; 0
     * picks the left ring, any other value the right one.
     */
    private static int bgType;
    private int mDrawBitmapWidth = 500;
    private int mDrawBitmapHeight = 500;
    /**
     * Integer division comes first: 500 gives 150, and a 505-pixel side also gives 150.
     */
    private int mDrawJoystickWidth = mDrawBitmapWidth / 10 * 3;
    private int mDrawJoystickHeight = mDrawBitmapHeight / 10 * 3;
    private Rect mDrawRect;
    /**
     * Destination rectangle of the knob; touch moves it, and its left and top edges give the
     * reported x and y.
     */
    private Rect inner_joy;
    int degree = 0;
    int scale = (mDrawBitmapWidth - mDrawJoystickWidth) / 2;

    /**
     * True after a lift or cancel, or when the touch began outside the knob; while true, moves are
     * ignored and each draw puts the knob back in the centre.
     */
    boolean isUp = false;

    public JoystickViewLeft(Context context) {
        super(context);
        init();
    }

    public JoystickViewLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JoystickViewLeft(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public JoystickViewLeft(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

        lbackground = BitmapFactory.decodeResource(getResources(), R.mipmap.joystick_outer_left);
        rbackground = BitmapFactory.decodeResource(getResources(), R.mipmap.joystick_outer_right);
        joystick = BitmapFactory.decodeResource(getResources(), R.mipmap.joystick_inner);

        mDrawingPaint = new Paint();
        mDrawingPaint.setAntiAlias(true);
        mDrawingPaint.setDither(true);
        mDrawingPaint.setFilterBitmap(true);//滤波处理

        mDrawRect = new Rect(0, 0, mDrawBitmapWidth, mDrawBitmapHeight);
        inner_joy = new Rect(mDrawBitmapWidth / 2 - mDrawJoystickWidth / 2, mDrawBitmapHeight / 2 - mDrawJoystickHeight / 2,
                mDrawBitmapWidth / 2 + mDrawJoystickWidth / 2, mDrawBitmapHeight / 2 + mDrawJoystickHeight / 2);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth, measuredHeight;
        //父容器传过来的宽度方向上的模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        //父容器传过来的宽度的值
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        //父容器传过来的高度的模式
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //父容器传过来的高度的值
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //wrap_content
        if (widthMode == MeasureSpec.AT_MOST) {
            //取默认宽度和父容器宽度中的较小值
            measuredWidth = Math.min(mDrawBitmapWidth, widthSize);
        } else if (widthMode == MeasureSpec.EXACTLY) {
            //直接使用父容器传过来的宽度的值
            measuredWidth = widthSize;
        } else {
            measuredWidth = mDrawBitmapWidth;
        }

        //同理
        if (heightMode == MeasureSpec.AT_MOST) {
            measuredHeight = Math.min(mDrawBitmapHeight, heightSize);
        } else if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else {
            measuredHeight = mDrawBitmapHeight;
        }

        //保存测量宽度和测量高度
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mDrawBitmapWidth = w;
        mDrawBitmapHeight = h;
        // Example: a 400 by 400 view gives a 120-pixel knob with its left and top edges at 140.
        mDrawJoystickWidth = mDrawBitmapWidth / 10 * 3;
        mDrawJoystickHeight = mDrawBitmapHeight / 10 * 3;
        mDrawRect.left = 0;
        mDrawRect.top = 0;
        mDrawRect.right = mDrawBitmapWidth;
        mDrawRect.bottom = mDrawBitmapHeight;
        inner_joy.left = mDrawBitmapWidth / 2 - mDrawJoystickWidth / 2;
        inner_joy.right = inner_joy.left + mDrawJoystickWidth;
        inner_joy.top = mDrawBitmapHeight / 2 - mDrawJoystickHeight / 2;
        inner_joy.bottom = inner_joy.top + mDrawJoystickHeight;
        scale = (mDrawBitmapWidth - mDrawJoystickWidth) / 2;
        mDrawRect.set(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isUp) {
            degree = 0;
            inner_joy.left = mDrawBitmapWidth / 2 - mDrawJoystickWidth / 2;
            inner_joy.right = inner_joy.left + mDrawJoystickWidth;
            inner_joy.top = mDrawBitmapHeight / 2 - mDrawJoystickHeight / 2;
            inner_joy.bottom = inner_joy.top + mDrawJoystickHeight;
        }
        if (bgType == 0) {
            canvas.drawBitmap(lbackground, null, mDrawRect, mDrawingPaint);
        } else {
            canvas.drawBitmap(rbackground, null, mDrawRect, mDrawingPaint);
        }

        canvas.drawBitmap(joystick, null, inner_joy, mDrawingPaint);
        int x = inner_joy.left < 0 ? 0 : inner_joy.left;
        int y = inner_joy.top < 0 ? 0 : inner_joy.top;
        // Scales the knob's edge over its travel to 0..200: at 500 pixels with a 150 knob, the
        // centred left edge 175 gives 200*175/350 = 100, and pushing fully up puts top at 0,
        // reported as 200 - 0 = 200; negative edges count as 0.
        x = 200 * x / (mDrawBitmapWidth - mDrawJoystickWidth);
        y = 200 * y / (mDrawBitmapHeight - mDrawJoystickHeight);
        if (joystickChangeListener != null) {
            // The listener hears every redraw, including the recentring draw after release, when
            // isUp is true and both values are about 100.
            joystickChangeListener.onJoystickChanged(isUp, x, 200 - y);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // The touch drags only if it lands within half the knob width of the centre, 75
                // pixels at the default size; otherwise isUp is set and moves are ignored.
                if (Math.sqrt(Math.pow(x - mDrawBitmapWidth / 2, 2) + Math.pow(y - mDrawBitmapHeight / 2, 2)) > mDrawJoystickWidth / 2) {
                    isUp = true;
                } else {
                    isUp = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isUp){
                    return true;
                }
                x = (int) event.getX();
                y = (int) event.getY();
                int length = (int) Math.sqrt(Math.pow(x - mDrawBitmapWidth / 2, 2) + Math.pow(y - mDrawBitmapHeight / 2, 2));
                // Travel radius for the knob centre: half the side minus half the knob, 250 - 75 =
                // 175 at 500 pixels.
                int max = mDrawBitmapWidth / 2 - mDrawJoystickWidth / 2;
                if (length > max) {
                    // Points exactly on the vertical or horizontal centre line are clamped
                    // straight to the edge of travel; at 500 pixels a touch at (250, 480) puts the
                    // knob centre at y 425 and one at (250, 10) at y 75.
                    if (x == mDrawBitmapWidth / 2 && y >= max) {
                        y = mDrawBitmapHeight / 2 + max;
                    } else if (x == mDrawBitmapWidth / 2 && y <= mDrawJoystickHeight / 2) {
                        y = mDrawJoystickHeight / 2;
                    } else if (y == mDrawBitmapHeight / 2 && x <= mDrawJoystickWidth / 2) {
                        x = mDrawJoystickHeight / 2;
                    } else if (y == mDrawBitmapHeight / 2 && (x >= max)) {
                        x = mDrawBitmapWidth / 2 + max;
                    } else {
                        // Off the axes the angle is taken with y flipped so up is positive,
                        // truncated to whole degrees, and the knob centre is put on the travel
                        // circle; a touch at (450, 50) gives 45 degrees and a centre at (373,
                        // 126).
                        degree = (int) Math.toDegrees(Math.atan2(mDrawBitmapHeight / 2 - y, x - mDrawBitmapWidth / 2));
                        if (degree <= 0) {
                            y = (int) (mDrawBitmapHeight / 2 + Math.abs(max * Math.sin(degree * Math.PI / 180d)));
                        } else {
                            y = (int) (mDrawBitmapHeight / 2 - Math.abs(max * Math.sin(degree * Math.PI / 180d)));
                        }
                        if (degree >= -90 && degree <= 90) {
                            x = (int) (mDrawBitmapWidth / 2 + Math.abs(max * Math.cos(degree * Math.PI / 180d)));
                        } else {
                            x = (int) (mDrawBitmapWidth / 2 - Math.abs(max * Math.cos(degree * Math.PI / 180d)));
                        }
                    }
                }
                inner_joy.left = x - mDrawJoystickWidth / 2;
                inner_joy.right = inner_joy.left + mDrawJoystickWidth;
                inner_joy.top = y - mDrawJoystickHeight / 2;
                inner_joy.bottom = inner_joy.top + mDrawJoystickHeight;
                break;
            case MotionEvent.ACTION_CANCEL:
            // A lift or cancel only sets isUp; the redraw below recentres the knob and reports it.
            case MotionEvent.ACTION_UP:
                isUp = true;
                break;
        }
        invalidate();
        return true;
    }

    public void setBackgroundImg(int type) {
        bgType = type;
        invalidate();
    }

    public interface JoystickChangeListener {
        /**
         * isUp tells whether the knob is free; x and y run from 0 to 200 with y growing upward.
         */
        void onJoystickChanged(boolean isUp, int x, int y);
    }

    JoystickChangeListener joystickChangeListener;

    public void setJoystickChangeListener(JoystickChangeListener joystickChangeListener) {
        this.joystickChangeListener = joystickChangeListener;
    }
}
