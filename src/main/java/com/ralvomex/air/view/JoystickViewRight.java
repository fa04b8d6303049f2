/*
 * Draws an on-screen joystick: an outer ring bitmap fills the view, and a knob bitmap sized to 30%
 * of the view follows the finger. Touch events move the knob rectangle inner_joy and call
 * invalidate. onDraw then paints both bitmaps and turns the knob's top-left corner into x and y
 * values from 0 to 200, which it passes with the isUp flag to the registered listener. Until
 * onSizeChanged runs, all geometry uses the 500-pixel defaults.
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

public class JoystickViewRight extends View {

  /**
   * Ring images: onDraw uses the left one when bgType is 0 and the right one otherwise.
   */
  private Bitmap rbackground;
  private Bitmap lbackground;
  private Rect mDrawRect;
  private Rect inner_joy;
  private Bitmap joystick;
  /**
   * Static, so calling setBackgroundImg on one instance changes the ring drawn by every
   * JoystickViewRight.
   */
  private static int bgType = 1;
  private Paint mDrawingPaint;
  /**
   * The four-argument View constructor exists only from Lollipop, hence the target annotation;
   * every constructor ends in init.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP) public JoystickViewRight(Context context,
      AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  /**
   * Default size in pixels before layout; onMeasure also treats the current values as the
   * preferred size.
   */
  private int mDrawBitmapWidth = 500;
  private int mDrawBitmapHeight = 500;

  /**
   * The knob is 30% of the view and the division comes first: 500 / 10 * 3 = 150, and a width of
   * 505 also gives 150.
   */
  private int mDrawJoystickWidth = mDrawBitmapWidth / 10 * 3;
  private int mDrawJoystickHeight = mDrawBitmapHeight / 10 * 3;

  /**
   * Last touch angle in degrees, counterclockwise from the positive x axis with up positive; reset
   * to 0 whenever the knob recenters.
   */
  int degree = 0;
  int scale = (mDrawBitmapWidth - mDrawJoystickWidth) / 2;
  /**
   * True when no drag is active: after a release or cancel, or when the press began outside the
   * knob. Moves are then ignored and onDraw recenters the knob.
   */
  boolean isUp = false;

  /**
   * Decodes the three bitmaps and builds the full-view and centered-knob rectangles from the
   * default size; with 500 pixels the knob spans 175 to 325 on both axes.
   */
  private void init() {
    this.lbackground = BitmapFactory.decodeResource(getResources(), R.mipmap.joystick_outer_left);
    this.rbackground = BitmapFactory.decodeResource(getResources(), R.mipmap.joystick_outer_right);
    this.joystick = BitmapFactory.decodeResource(getResources(), R.mipmap.joystick_inner);

    mDrawingPaint = new Paint();
    mDrawingPaint.setAntiAlias(true);
    mDrawingPaint.setDither(true);
    mDrawingPaint.setFilterBitmap(true);

    this.mDrawRect =
        new Rect(0, 0, mDrawBitmapWidth,
            mDrawBitmapHeight);
    this.inner_joy =
        new Rect(mDrawBitmapWidth / 2 - mDrawJoystickWidth / 2,
            mDrawBitmapHeight / 2
                - mDrawJoystickHeight / 2, mDrawBitmapWidth / 2
            + mDrawJoystickWidth / 2, mDrawBitmapHeight / 2
            + mDrawJoystickHeight / 2);
  }

  public JoystickViewRight(Context context) {
    super(context);
    init();
  }

  public JoystickViewRight(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public JoystickViewRight(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**
   * Keeps an exact size as given, caps an at-most size at the current drawing size, and uses that
   * size when unconstrained. Because onSizeChanged overwrites the drawing size, later passes
   * prefer the last laid-out size rather than 500.
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec); int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    switch (widthMode){
      case MeasureSpec.EXACTLY:{
        //Must be this size
      }break;
      case MeasureSpec.AT_MOST:{
        widthSize = Math.min(mDrawBitmapWidth,widthSize);
      }break;
      case MeasureSpec.UNSPECIFIED:{
        widthSize = mDrawBitmapWidth;
      }break;
    }
    switch (heightMode){
      case MeasureSpec.EXACTLY:{
        //Must be this size
      }break;
      case MeasureSpec.AT_MOST:{
        heightSize = Math.min(mDrawBitmapHeight,heightSize);
      }break;
      case MeasureSpec.UNSPECIFIED:{
        heightSize = mDrawBitmapHeight;
      }break;
    }
    setMeasuredDimension(widthSize,heightSize);
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    this.mDrawBitmapWidth = w;
    this.mDrawBitmapHeight = h;

    // Recomputes the knob size and recenters it for the new dimensions, so a resize during a drag
    // snaps the knob back to center.
    this.mDrawJoystickWidth = mDrawBitmapWidth / 10 * 3;
    this.mDrawJoystickHeight = mDrawBitmapHeight / 10 * 3;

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

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // A released knob is put back at the center on every frame.
    if (isUp) {
      degree = 0;
      inner_joy.left = mDrawBitmapWidth / 2 - mDrawJoystickWidth / 2;
      inner_joy.right = inner_joy.left + mDrawJoystickWidth;

      inner_joy.top = mDrawBitmapHeight / 2 - mDrawJoystickHeight / 2;
      inner_joy.bottom = inner_joy.top + mDrawJoystickHeight;
    }
    if(bgType == 0) {
      canvas.drawBitmap(lbackground, null, mDrawRect, mDrawingPaint);
    }else{
      canvas.drawBitmap(rbackground, null, mDrawRect, mDrawingPaint);
    }
    canvas.drawBitmap(joystick, null, inner_joy, mDrawingPaint);
    // Maps the knob's left and top edges, which range from 0 to view size minus knob size, onto
    // 0..200; in a 500 view, left 175 gives 175 * 200 / 350 = 100, the center.
    int x, y;
    x = inner_joy.left < 0 ? 0 : inner_joy.left;
    y = inner_joy.top < 0 ? 0 : inner_joy.top;
    x = x * 200 / (mDrawBitmapWidth - mDrawJoystickWidth);
    y = y * 200 / (mDrawBitmapHeight - mDrawJoystickHeight);
    // Inverts y so that pushing the knob up raises the value, up to 200.
    y = 200 - y;
    // The listener is called on every draw, including redraws not caused by touch, with isUp
    // passed as isReset.
    if(joystickChangeListener != null) {
      joystickChangeListener.onJoystickChanged(isUp, x, y);
    }
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    int offset;
    int x;
    int y;
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:{
        x = (int) event.getX();
        y = (int) event.getY();

        // A press grabs the knob only within half the knob width of the view center, which is 75
        // pixels in a 500 view.
        double distance =
            Math.sqrt(Math.pow(x - mDrawBitmapWidth / 2, 2) + Math.pow(y - mDrawBitmapHeight / 2, 2));
        if (distance > mDrawJoystickWidth / 2) {
          isUp = true;
        } else {
          isUp = false;
        }
            } break;
      case MotionEvent.ACTION_CANCEL:
      // Release and cancel both free the knob; the invalidate below lets onDraw recenter it and
      // report the reset.
      case MotionEvent.ACTION_UP: {
        isUp = true;
            } break;
      case MotionEvent.ACTION_MOVE: {
              if (isUp) {
                return true;
              }
              x = (int) event.getX();
              y = (int) event.getY();

              // Travel is limited to the view half-width minus the knob half-width, 175 in a 500
              // view, so the knob edge stays on the ring. Nearer touches move the knob center
              // straight to the finger.
              int distance =
                  (int) Math.sqrt(Math.pow(x - mDrawBitmapWidth / 2, 2) + Math.pow(y - mDrawBitmapHeight / 2, 2));
              if (distance > (mDrawBitmapWidth/2 - mDrawJoystickWidth / 2)) {
                offset = mDrawBitmapWidth/2 - mDrawJoystickWidth / 2;
                // Touches exactly on the vertical or horizontal center line are clamped without
                // trigonometry; for example, a touch at (500, 250) sets x to 250 + 175 = 425.
                if (x == mDrawBitmapWidth/2 && y >= offset) {
                  y  = mDrawBitmapHeight/2 + offset;
                } else if (x == mDrawBitmapWidth/2 && y <= mDrawJoystickHeight/2) {
                  y = mDrawJoystickHeight/2;
                } else if (y == mDrawBitmapHeight/2 && x <= mDrawJoystickWidth/2) {
                  x  = mDrawJoystickHeight / 2;
                } else if (y == mDrawBitmapHeight/2 && x >= offset) {
                  x  = mDrawBitmapWidth/2 + offset;
                } else {
                  //Clamp the knob onto the outer ring along the touch angle
                  degree =
                      (int) Math.toDegrees(Math.atan2(mDrawBitmapHeight/2 - y, x - mDrawBitmapWidth/2));
                  // The sine and cosine magnitudes are placed by quadrant. With degree 45 and
                  // offset 175 both are about 123.7, so after truncation y = 126 and x = 373.
                  if (degree <= 0) {
                    y =
                        (int) ( mDrawBitmapHeight/2+ Math.abs(offset * Math.sin(degree * Math.PI / 180)));
                  } else {
                    y =(int) ( mDrawBitmapHeight/2- Math.abs(offset * Math.sin(degree * Math.PI / 180)));
                  }
                  if (degree >= -90 && degree <= 90) {
                    x =
                        (int) (mDrawBitmapWidth/2 + Math.abs(offset * Math.cos(degree * Math.PI / 180)));
                  } else {
                    x =(int) (mDrawBitmapWidth/2 - Math.abs(offset * Math.cos(degree * Math.PI / 180)));
                  }
                }
              }
        // The knob rectangle is centered on the resulting point; its left and top edges can go
        // negative, and onDraw treats those as 0.
        inner_joy.left = x - mDrawJoystickWidth / 2;
        inner_joy.right = inner_joy.left + mDrawJoystickWidth;

        inner_joy.top = y - mDrawJoystickHeight / 2;
        inner_joy.bottom = inner_joy.top + mDrawJoystickHeight;
            } break;
      default:
        break;
    }
    invalidate();
    return true;
  }

  /**
   * Chooses the ring image for all instances: 0 for left, any other value for right.
   */
  public void setBackgroundImg(int bgType) {
    JoystickViewRight.bgType = bgType;
    invalidate();
  }

  RJoystickChangeListener joystickChangeListener;

  /**
   * Receives x and y in 0..200, with 100 at center, plus isReset, which is true when the knob is
   * not being dragged.
   */
  public interface RJoystickChangeListener {
    void onJoystickChanged(boolean isReset, int x, int y);
  }

  public void setRJoystickChangeListener(RJoystickChangeListener joystickChangeListener) {
    this.joystickChangeListener = joystickChangeListener;
  }
}
