/*
 * Five status bar styles; ordinals follow declaration order from 0.
 */
package com.evbevio.cyrivel.model;

public enum StatusBarStyle {
    STATUS_BAR_STYLE_TRANSPARENT,
    STATUS_BAR_STYLE_NORMAL,
    STATUS_BAR_STYLE_GAME,
    STATUS_BAR_STYLE_TRIP,
    STATUS_BAR_STYLE_COLOR,
}
