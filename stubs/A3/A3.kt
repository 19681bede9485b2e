// Handler message stand-in: carries the object its runnable reads.
package A3

class e_2(@JvmField val q: Any?)
