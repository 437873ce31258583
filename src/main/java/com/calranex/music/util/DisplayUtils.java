/*
 * Returns the screen height in pixels, read once from the display metrics and cached in static
 * fields.
 */
package com.calranex.music.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayUtils {
   private static float density = 0.0F;
   private static int dpi = 0;
   private static int scaledDensity = 0;
   private static int screenWidth = 0;
   private static int screenHeight = 0;


   public static int getScreenHeight(Context context) {
      // Zero means not yet read. The first call also stores the width. A height of 0 is simply
      // read again on every call.
      if(screenHeight == 0) {
         DisplayMetrics metrics = context.getResources().getDisplayMetrics();
         screenWidth = metrics.widthPixels;
         screenHeight = metrics.heightPixels;
      }

      return screenHeight;
   }
}
