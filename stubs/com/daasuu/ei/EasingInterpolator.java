/*
 * Stand-in for the EasingInterpolator library's interpolator (not served; ShineButton needs it).
 */
package com.daasuu.ei;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {
    /** QUART_OUT, the only curve there is here. */
    public EasingInterpolator(Ease ease) {
    }

    /** QUART_OUT: 1 - (1 - t)^4, fast at first and slowing to the end. */
    @Override
    public float getInterpolation(float input) {
        float rest = 1 - input;
        return 1 - rest * rest * rest * rest;
    }
}
