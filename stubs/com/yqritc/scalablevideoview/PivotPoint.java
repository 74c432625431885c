// Stand-in for the ScalableVideoView library (not served): the point of a view that a scaling keeps fixed.
package com.yqritc.scalablevideoview;

public enum PivotPoint {
    LEFT_TOP,
    LEFT_CENTER,
    LEFT_BOTTOM,
    CENTER_TOP,
    CENTER,
    CENTER_BOTTOM,
    RIGHT_TOP,
    RIGHT_CENTER,
    RIGHT_BOTTOM
}
