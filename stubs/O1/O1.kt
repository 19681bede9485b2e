// Media source stand-ins: a media period id, its load data, and the event listener the app implements.
package O1

class B_2

class x_2

interface G_2 {
    fun D0(windowIndex: Int, period: B_2?, data: x_2?)
}
