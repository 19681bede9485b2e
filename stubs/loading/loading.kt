// Stand-in for the player's load events: a load's description and its data.
package loading

class LoadInfo

class LoadData(@JvmField val dataType: Int)
