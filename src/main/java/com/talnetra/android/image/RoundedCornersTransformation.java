/*
 * Picasso transformation that draws the image into a same-sized ARGB_8888 bitmap as a rounded
 * rectangle inset by the margin, leaving the margin band and cut corners transparent; key() names
 * the result for Picasso's cache.
 */
package com.talnetra.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Image transformation drawing the bitmap with rounded corners inside a margin.
 */
public class RoundedCornersTransformation implements Transformation {
  private final int radius;
  private final int margin;

  public RoundedCornersTransformation(int radius, int margin) {
    this.radius = radius;
    this.margin = margin;
  }

  @Override
  public Bitmap transform(Bitmap bitmap) {
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP,
      Shader.TileMode.CLAMP));

    Bitmap dstBitmap = Bitmap.createBitmap(
      bitmap.getWidth(), // Width
      bitmap.getHeight(), // Height
      Bitmap.Config.ARGB_8888 // Config
    );

    Canvas canvas = new Canvas(dstBitmap);
    // Inset by margin on each side, e.g. a 100x80 image with margin 4 fills 4,4 to 96,76; radius
    // is used for both corner axes.
    canvas.drawRoundRect(new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight()
      - margin), radius, radius, paint);

    // Picasso requires the input to be recycled when a different bitmap is returned.
    if (bitmap != dstBitmap) {
      bitmap.recycle();
    }

    return dstBitmap;
  }

  @Override
  public String key() {
    // Both values are part of the key, so images with different rounding are cached separately.
    return "rounded(radius=" + radius + ", margin=" + margin + ")";
  }
}
