// Stand-in for the image picker: the app's receiver of a pick result.
package picker

fun interface ResultForwarder {
    fun invoke(outcome: activityresult.Outcome?)
}
