/*
 * Animator evaluator that computes, for each fraction t, the point (1-t)²·start + 2t(1-t)·control
 * + t²·end, giving start at t=0 and end at t=1.
 */
package com.veltatix.user.tasklist;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * Moves a point along the quadratic Bezier curve from the start to the end value, bent towards
 * the control point.
 */
public class BizierEvaluator implements TypeEvaluator<Point> {
    private Point controllPoint;

    public BizierEvaluator(Point controllPoint) {
        this.controllPoint = controllPoint;
    }

    @Override
    public Point evaluate(float t, Point startValue, Point endValue) {
        float u = 1 - t;
        // Example: start (0,0), control (100,0), end (100,100), t=0.5 gives x = 0.25·0 + 0.5·100 +
        // 0.25·100 = 75 and y = 25; the int cast drops any fraction.
        int x = (int) (u * u * startValue.x + 2 * t * u * controllPoint.x + t * t * endValue.x);
        int y = (int) (u * u * startValue.y + 2 * t * u * controllPoint.y + t * t * endValue.y);
        // A new Point each frame, so the animator never shares one mutable instance.
        return new Point(x, y);
    }
}
