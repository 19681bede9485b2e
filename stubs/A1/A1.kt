// Media notification stand-in: a callback bound to its host and kind.
package A1

class a_2(@JvmField val a: Any?, @JvmField val kind: Int)
