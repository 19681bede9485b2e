// Stand-in for the SDK's suggested events: button features and text, prediction history, event log.
package suggest

import org.json.JSONObject

/**
 * Features: JSON key count, JSON text length, name length; predictions overwrite by button text.
 */
class ButtonTextClassifier(@JvmField val sourceName: String)

object TextFeatureExtractor {
    @JvmField val predictions = HashMap<String, String>()

    @JvmStatic fun extractFeatures(view: JSONObject?, name: String): FloatArray? =
            view?.let { floatArrayOf(it.length().toFloat(), it.toString().length.toFloat(), name.length.toFloat()) }

    @JvmStatic fun buildText(buttonText: String, sourceName: String, name: String) = "$name | $sourceName, $buttonText".lowercase()

    @JvmStatic fun recordPrediction(label: String, buttonText: String, features: FloatArray) {
        predictions[buttonText] = label
    }
}

object EventLogger {
    @JvmField val logged = ArrayList<String>()

    @JvmStatic fun log(pathId: String?, label: String) {
        logged.add("$pathId:$label")
    }
}
