package com.evtenia.libraries.graphics;

import android.content.Context;
import android.graphics.PointF;

public class AngleCalculator {

    public AngleCalculator(Context context) {
    }

    /**
     * Angle from one point to another, counter-clockwise with screen Y pointing down.
     *
     * @param from Start Point
     * @param to Target Point
     * @return Angle in degrees in the range [0, 360), or 0 if a point is null
     */
    public double angleBetween(PointF from, PointF to) {

        double angle = 0;

        if (from != null && to != null) {

            float dx = to.x - from.x;
            // Screen Y grows downward, so it is reversed: a target straight above the start gives
            // 90.
            float dy = from.y - to.y;

            angle = (float) Math.toDegrees(Math.atan2(dy, dx));

            // atan2 returns (-180, 180]; adding 360 maps it into [0, 360), for example -90 becomes
            // 270.
            if (angle < 0) {
                angle += 360;
            }
        }
        return angle;
    }
}
