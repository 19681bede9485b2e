// Video surface stand-in: the runnable handed to the surface sync group; kind 1 has nothing left to do once added.
package F5

class K_2(@JvmField val kind: Int) : Runnable {
    override fun run() {}
}
