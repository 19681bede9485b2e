/*
 * Two DigestHolders over one MD5 digest must hand out different buffers.
 */
package app.storage

import org.junit.*
import org.junit.Assert.*

class DigestHolderTest {
    @Test fun pool() {
        val d = java.security.MessageDigest.getInstance("MD5")
        assertNotSame(DigestHolder(d).getBuffer(), DigestHolder(d).getBuffer())
    }
}
