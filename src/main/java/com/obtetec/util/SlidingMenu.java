/*
 * Slides a content view sideways with a finger drag to uncover a menu view behind it, then
 * animates it fully open or closed. Touches on the content go to onSwipeTouch, which shifts the
 * content and records the shift in offset. On release a Scroller starts, and ScrollRunnable,
 * posted every 16 ms, applies its position through scrollContent until finishTransition settles
 * menuState.
 */
package com.obtetec.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

/** A basic sliding menu. */
public class SlidingMenu extends LinearLayout
{
  /**
   * HIDING and SHOWING last only while the release animation runs, and onSwipeTouch ignores
   * touches in those states.
   */
  public enum MenuState
  {
    HIDING,
    HIDDEN,
    SHOWING,
    SHOWN;
  }

  public enum SlidingDir
  {
    LEFT_TO_RIGHT,
    RIGHT_TO_LEFT;
  }

  public Scroller scroller = new Scroller(getContext(), new ScrollInterpolator());
  public Handler handler = new Handler();
  public View menuView;
  public View contentView;
  public int width;
  /**
   * This field is static, so every instance shares it. onMeasure resets it to 10% of the width
   * with a floor of 100 px: 1080 px gives 108, and 800 px gives 100.
   */
  public static int menuMargin = 100;
  public int offset; // an essential value applied to menuview/contentview layout to make it scrollable

  public int downX = 0;
  public boolean dragging = false;
  public int lastDiffX = 0;
  public int pendingOffset = 0;
  public MenuState menuState = MenuState.HIDDEN;
  public SlidingDir slidingDir = SlidingDir.LEFT_TO_RIGHT;
  public Runnable scrollRunnable = new ScrollRunnable();

  public SlidingMenu(Context context)
  {
    super(context);
  }

  public SlidingMenu(Context context, AttributeSet attrSet)
  {
    super(context, attrSet);
  }

  public void setDirection(SlidingDir dir)
  {
    if (menuState == MenuState.HIDDEN)
      slidingDir = dir;
  }

  @Override
  public void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // Expects the menu as the first child and the content as the second; the menu stays GONE until
    // a drag starts.
    menuView = this.getChildAt(0);
    contentView = this.getChildAt(1);
    contentView.setOnTouchListener(new OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        return onSwipeTouch(v, event);
      }
    });

    menuView.setVisibility(GONE);
  }

  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b)
  {  // set the initial dimension
    if (changed)
    {
      LayoutParams contentLP = (LayoutParams)contentView.getLayoutParams();
      contentLP.height = getHeight();
      contentLP.width = getWidth();

      LayoutParams menuLP = (LayoutParams)menuView.getLayoutParams();
      menuLP.height = getHeight();
      menuLP.width = getWidth() - menuMargin;
    }

    // The menu is width minus menuMargin wide and sits on the side the content slides away from;
    // the content keeps the full width, shifted by offset.
    if (slidingDir == SlidingDir.LEFT_TO_RIGHT)
      menuView.layout(0, 0, r  - menuMargin, b);
    else
      menuView.layout(  menuMargin, 0, r , b);

    contentView.layout(offset, 0, r + offset, b);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    width = MeasureSpec.getSize(widthMeasureSpec);
    menuMargin = (width * 10) / 100;
    if(menuMargin < 100) menuMargin = 100;
  }

  /** handling the swipe event. basically the scroll view should consume this event. however the components under it's still workable*/
  public boolean onSwipeTouch(View v, MotionEvent event)
  {
    if (menuState == MenuState.HIDING || menuState == MenuState.SHOWING)
      return false;

    int x = (int)event.getRawX();

    switch(event.getAction())
    {
      case MotionEvent.ACTION_DOWN:
        downX = x;
        break;

      case MotionEvent.ACTION_MOVE:

        if (!dragging)
        {
          dragging = true;
          menuView.setVisibility(VISIBLE);
        }

        int diff = x - downX;

        // The clamp keeps offset between 0 and width - menuMargin, mirrored as negative for
        // RIGHT_TO_LEFT. With width 1080 and margin 108, offset 900 and diff 100 give diff 72 and
        // offset 972; offset 50 and diff -80 give diff -50 and offset 0.
        if (slidingDir == SlidingDir.LEFT_TO_RIGHT)
        {
          if (offset + diff > 0)
          {
            if (offset + diff > width - menuMargin)
              diff = width - menuMargin - offset;
          }
          else
          {
            diff = -offset;
          }
        }
        else
        {
          if (offset + diff < 0)
          {
            if (offset + diff < -(width - menuMargin))
              diff = -(width - menuMargin) - offset;
          }
          else
          {
            diff = -offset;
          }
        }

        contentView.offsetLeftAndRight(diff);
        offset += diff;
        invalidate();
        downX = x;
        // Only the last move step is kept, so the release direction comes from the final motion,
        // not the total drag.
        lastDiffX = diff;
        break;

      case MotionEvent.ACTION_UP:
        new StringBuilder().append("Up lastDiffX ").append(lastDiffX);
        // A positive final step opens the menu to its layout width and a negative one closes it to
        // 0, reversed for RIGHT_TO_LEFT. If the last step was 0, no scroll is started.
        if (slidingDir == SlidingDir.LEFT_TO_RIGHT)
        {
          if (lastDiffX > 0)
          {
            menuState = MenuState.SHOWING;
            scroller.startScroll(offset, 0, menuView.getLayoutParams().width - offset, 0, 500);
          }
          else if (lastDiffX < 0)
          {
            menuState = MenuState.HIDING;
            scroller.startScroll(offset, 0, -offset, 0, 500);
          }
        }
        else
        {
          if (lastDiffX < 0)
          {
            menuState = MenuState.SHOWING;
            scroller.startScroll(offset, 0, -menuView.getLayoutParams().width - offset, 0, 500);
          }
          else if (lastDiffX > 0)
          {
            menuState = MenuState.HIDING;
            scroller.startScroll(offset, 0, -offset, 0, 500);
          }
        }

        handler.postDelayed(scrollRunnable, 16);
        invalidate();
        dragging = false;
        downX = 0;
        lastDiffX = 0;
        break;

      default:
        return false;
    }

    return true;
  }

  public final void finishTransition()
  {
    // Runs when the scroller ends; the menu is made GONE again only after hiding.
    switch (menuState)
    {
      case HIDING:
      menuState = MenuState.HIDDEN;
      menuView.setVisibility(GONE);
      break;

      case SHOWING:
      menuState = MenuState.SHOWN;
      break;

      default:
      break;
    }
  }

  public class ScrollInterpolator implements Interpolator
  {
    @Override
    public float getInterpolation(float t)
    {
      // Uses the ease-out curve (t-1)^5+1, which maps 0 to 0, 0.5 to 0.96875 and 1 to 1, so the
      // slide starts fast and slows at the end.
      t -= 1;
      return (float)Math.pow(t, 5) + 1;
    }
  }

  public class ScrollRunnable implements Runnable
  {
    @Override
    public void run()
    {
      boolean scrolling = scroller.computeScrollOffset();
      scrollContent(scrolling);
    }
  }

  public final void scrollContent(boolean scrolling)
  {
    int x = scroller.getCurrX();
    // Moves the content by the change since the last frame, so offset stays equal to the
    // scroller's x. While the scroller runs it reschedules itself; otherwise it finishes the
    // transition.
    contentView.offsetLeftAndRight(x - offset);
    offset = x;
    invalidate();
    if (scrolling)
      handler.postDelayed(scrollRunnable, 16);
    else
      finishTransition();
  }
}
