/*
 * Replaces the scroller ViewPager uses for page changes with a ScrollerCustomDuration built on the
 * pager's own interpolator. Each constructor does this by writing the pager's private fields
 * through reflection, so setScrollDurationFactor can then adjust that scroller.
 */
package com.obtetec.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import unnamed.ScrollerCustomDuration;

public class ViewPagerCustomDuration extends ViewPager 
{
  public ScrollerCustomDuration scroller = null;

  public ViewPagerCustomDuration(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initScroller();
  }

  public ViewPagerCustomDuration(Context context)
  {
    super(context);
    initScroller();
  }  

  public final void initScroller()
  {
    try
    {
      // Both field names are private ViewPager internals. If any reflective step throws, the
      // exception is dropped and the pager keeps its own scroller.
      Field mScroller = ViewPager.class.getDeclaredField("mScroller");
      mScroller.setAccessible(true);
      
      Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
      interpolator.setAccessible(true);
      scroller = new ScrollerCustomDuration(getContext(), (Interpolator)interpolator.get(null));
      mScroller.set(this, scroller);
    }
    catch (Exception e) {}
  }  

  public void setScrollDurationFactor(double scrollFactor)
  {
    scroller.setScrollDurationFactor(scrollFactor);
  }  
}
