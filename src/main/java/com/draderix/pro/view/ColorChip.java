/*
 * Builds a small colored tab drawable: one static 10×10 path is shared by every chip, and each
 * instance fills its own ShapeDrawable with the given color.
 */
package com.draderix.pro.view;

import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

public class ColorChip {
    //shape of the chip that is filled with the color
  private static final Path CHIP_PATH = new Path();

  static {
    // The left edge is square and the right corners are curved: a top edge to x=6, a curve down to
    // (10,2), then a drop to (10,8), a curve back to (6,10), and a bottom edge to the origin's
    // column.
    CHIP_PATH.lineTo(6, 0);
    CHIP_PATH.cubicTo(8, 0, 10, 0, 10, 2);
    CHIP_PATH.lineTo(10, 8);
    CHIP_PATH.cubicTo(10, 9, 10, 10, 6, 10);
    CHIP_PATH.lineTo(0, 10);
    CHIP_PATH.close();
  }

  private ShapeDrawable mDrawable;

  public ColorChip(int color) {
    mDrawable = new ShapeDrawable(new PathShape(CHIP_PATH, 10, 10));
    mDrawable.getPaint().setColor(color);
  }

  public ShapeDrawable drawable() {
return mDrawable;
  }
}
