package com.obtetec.util;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import unnamed.MapMarker;
import unnamed.ViewModelHost;

/**
 * Forwards touches to an info window view drawn above a map marker, so that view can react to
 * them.
 */
public class MapWrapperLayout extends RelativeLayout
{
  public ViewModelHost map;
  public MapMarker marker;
  public View infoView;

  public MapWrapperLayout(Context context)
  {
    super(context);
  }

  public MapWrapperLayout(Context context, AttributeSet attrSet)
  {
    super(context, attrSet);
  }

  public MapWrapperLayout(Context context, AttributeSet attrSet, int defStyle)
  {
    super(context, attrSet, defStyle);
  }

  public void setMap(ViewModelHost map)
  {
    this.map = map;
  }
  
  public void setMarker(MapMarker marker, View infoView)
  {
    this.marker = marker;
    this.infoView = infoView;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev)
  {
    boolean ret = false;

    // Make sure that the infoWindow is shown and we have all the needed references
    if (marker != null && marker.isInfoWindowShown() && map != null && infoView != null)
    {
        
      // Get a marker position on the screen
      Point point = map.getProjection().toScreenLocation(marker.getPosition());

      // Make a copy of the MotionEvent and adjust it's location
      // so it is relative to the infoView
      MotionEvent copyEv = MotionEvent.obtain(ev);
      // Shifts the copy so the marker's screen point lands at the infoView's bottom centre, e.g.
      // marker at (300,500) with a 200x80 view turns a touch at (300,460) into (100,40).
      copyEv.offsetLocation(-point.x + (infoView.getWidth() / 2), -point.y + infoView.getHeight());

      // Only the copy is sent to infoView; the original event still reaches the map below unless
      // infoView consumes it.
      ret = infoView.dispatchTouchEvent(copyEv);
    }

    return ret || super.dispatchTouchEvent(ev);
  }
}
