// Stand-in for the on-device text classifier: the first keyword found in a text gives its label.
package classifier

object TextClassifier {
    private val labels = linkedMapOf("cart" to "add_to_cart", "buy" to "purchase", "pay" to "purchase",
            "checkout" to "purchase", "sign up" to "complete_registration", "register" to "complete_registration", "search" to "search")

    @JvmStatic fun predict(task: Int, dense: Array<FloatArray>, texts: Array<String>): Array<String>? =
            Array(texts.size) { i -> labels.entries.firstOrNull { texts[i].contains(it.key) }?.value ?: "other" }
}
