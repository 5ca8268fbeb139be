/*
 * Stand-in for the EasingInterpolator library's curves (not served; ShineButton needs it).
 */
package com.daasuu.ei;

public enum Ease {
    QUART_OUT
}
