// Stand-in for the screen metrics holder.
package display

import android.util.DisplayMetrics

class MetricsHolder(@JvmField val metrics: DisplayMetrics, @JvmField val kind: Int)
