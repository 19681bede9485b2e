// Media source callback stand-in: holds the window index and period it reports.
package C2

class E_2(@JvmField val p: Int, @JvmField val q: O1.B_2?)
