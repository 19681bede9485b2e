// Stand-in for a logged entry: a JSON object with key, header and body; a malformed one throws.
package entries

import org.json.JSONObject

class ParsedEntry(text: String?) {
    private val json = JSONObject(text ?: throw IllegalArgumentException("No entry"))
    @JvmField val key: String = json.getString("key")
    @JvmField val header = json.opt("header") as? String
    @JvmField val body = json.opt("body") as? String

    override fun toString() = json.toString()
}
