/*
 * Pairs an Android Path with an integer paint width in two public fields.
 */
package com.evbevio.cyrivel.model;

import android.graphics.Path;

public class MosaicPath {
    public Path drawPath;
    public int paintWidth;
}
