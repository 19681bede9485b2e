/*
 * Checks, under Robolectric, each use of ContextHelper: loader creation by kind, drawable loading,
 * service lookup, database configuration and native-library recovery. h is the shared kind-0
 * helper.
 */
package app.storage

import android.graphics.drawable.*
import callback.DatabaseCallback
import com.facebook.soloader.*
import config.ConfigHolder
import model.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ContextHelperTest {
    val c = RuntimeEnvironment.getApplication()
    val h = ContextHelper(c, 0)

    @Test fun loader() {
        val r = DataLoaderRegistry()
        fun f(t: Int) = ContextHelper(c, t).createLoader(r)
        r.register(Integer::class.java, android.content.res.AssetFileDescriptor::class.java, ContextHelper(c, 2))
        assertTrue((f(1) as ResourceIdLoader).source is ContextHelper)
        // Kinds 2 and 9 give ContextLoaders flagged 0 and 1, and kind 3 gives a ResourceIdLoader
        // wrapping a ContextLoader flagged 0.
        assertEquals(listOf(0, 1, 0), listOf(f(2), f(9), (f(3) as ResourceIdLoader).source).map { (it as ContextLoader).flag })
    }

    @Test fun drawable() {
        assertEquals(Drawable::class.java, h.resourceClass)
        val d = h.loadDrawable(c.resources, android.R.color.white, c.theme) as ColorDrawable
        // Opaque white is 0xFFFFFFFF, which reads as -1 as a signed Int.
        assertEquals(-1, d.color)
        h.onResult(d)
    }

    @Test fun get() = assertTrue(h.get() is android.net.ConnectivityManager)

    @Test fun config() {
        val b = object : DatabaseCallback { override fun onCreate(db: android.database.sqlite.SQLiteDatabase) {} }
        val n = ContextHelper(null, 0)
        fun m(x: ContextHelper, y: DatabaseCallback? = b, s: String = "") = try { x.createConfiguration(ConfigHolder(c, s, y, false)) } catch (e: Exception) { e.message }
        // The three cases are a null context and callback, then a null context, then an empty
        // name. Joined, their error messages must mention callback, context and name in that
        // order.
        assertTrue("${m(n, null)}${m(n)}${m(h)}".contains(Regex("callback.*context.*name")))
        val o = m(h, b, "a") as framework.DatabaseOpenHelper
        assertEquals(File(c.noBackupFilesDir, "a").path, o.writableDatabase.path)
    }

    @Test fun recover() {
        val f = c.filesDir
        val i = c.applicationInfo
        // a is a regular file, so File(f, "a/y") below can never become a directory.
        File(f, "a").createNewFile()
        val d = DirectorySoSource(f, 2)
        val k = BackupSoSource(File(f, "k"), 0, "a", "b")
        fun r(b: BackupSoSource, e: UnsatisfiedLinkError = SoLoaderULError("")) = h.recoverFromMissingLibraries(e, arrayOf(d, b))
        i.nativeLibraryDir = "$f/n"
        assertFalse(r(k))
        i.nativeLibraryDir = "$f"
        assertFalse(r(k, UnsatisfiedLinkError()) || r(BackupSoSource(f, 0, "a")) || r(BackupSoSource(File(f, "a/y"), 0, "b")) || d.flags != 2)
        // With the library dir at f and a SoLoaderULError, recovery succeeds: k's folder appears
        // and d's flags go from 2 to 3.
        assertTrue(r(k) && k.dir.isDirectory && d.flags == 3 && k.flags == 0)
    }
}
