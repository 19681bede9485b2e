/*
 * Collects the context, activity manager and display metrics, then settles a memory multiplier at
 * construction: 4 below Android O, 1 from O on, and 0 on low-RAM devices from O on.
 */
package app.storage;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import display.MetricsHolder;

public final class MemorySizeCalculator {
   public static final int DEFAULT_MEMORY_MULTIPLIER;
   public final Context context;
   public final ActivityManager activityManager;
   public final MetricsHolder screenMetrics;
   public float memoryMultiplier;

   static {
      DEFAULT_MEMORY_MULTIPLIER = (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) ? 4 : 1;
   }

   public MemorySizeCalculator(Context context) {
      memoryMultiplier = DEFAULT_MEMORY_MULTIPLIER;
      this.context = context;
      activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
      screenMetrics = new MetricsHolder(context.getResources().getDisplayMetrics(), 2);
      // isLowRamDevice is only queried from O upward, so a low-RAM device on an older release
      // keeps the multiplier of 4.
      boolean isLowMemoryDevice = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activityManager.isLowRamDevice();
      if (isLowMemoryDevice) {
         memoryMultiplier = 0.0F;
      }
   }
}
