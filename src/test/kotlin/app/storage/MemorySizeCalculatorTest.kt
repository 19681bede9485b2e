/*
 * Under Robolectric, the memory multiplier is 1 normally and 0 once the shadowed activity manager
 * reports a low-RAM device, and screen metrics come from the context.
 */
package app.storage

import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class MemorySizeCalculatorTest {
    @Test fun size() {
        val c = RuntimeEnvironment.getApplication()
        val m = MemorySizeCalculator(c)
        assertEquals(1f, m.memoryMultiplier)
        assertSame(c.resources.displayMetrics, m.screenMetrics.metrics)
        Shadows.shadowOf(m.activityManager).setIsLowRamDevice(true)
        assertEquals(0f, MemorySizeCalculator(c).memoryMultiplier)
    }
}
