/*
 * Turns one backend JSON value into a DefaultData whose fields each hold it in another form. The
 * JsonAdapter makes Gson use Deserializer. It keeps the raw element in json, unwraps a {"type",
 * "data"} wrapper, and fills only the fields that match the inner value's shape, leaving the rest
 * at their defaults. getItems later parses that raw element, wrapper included, as any class.
 */
package nl.alverex.model

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type

/**
 * One value from the backend, sent as {"type": ..., "data": ...} or as plain JSON. The value is
 * offered in each form the callers read (text, list, content blocks, link, boolean, number), and
 * the JSON as it came can be read as any class through getItems.
 */
@JsonAdapter(DefaultData.Deserializer::class)
class DefaultData {
    var type: String = ""
    var string: String = ""
    var stringarray: List<String> = emptyList()
    var content: List<DefaultData> = emptyList()
    var externallink: ExternalLink = ExternalLink()
    var boolean: Boolean = false
    var int: Int = 0
    var double: Double = 0.0
    /**
     * Only the deserializer sets this, and getItems parses it again on every call.
     */
    var json: JsonElement = JsonNull.INSTANCE
        private set

    fun <T> getItems(clazz: Class<T>): T = Gson().fromJson(json, clazz)

    class ExternalLink {
        var alias: String = ""
        var link: String = ""
    }

    class Deserializer : JsonDeserializer<DefaultData> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DefaultData {
            val result = DefaultData()
            result.json = json
            var value = json
            // An object counts as a wrapper only when it has a data key; a missing or
            // non-primitive type leaves type empty, and a null data leaves every field at its
            // default.
            if (json.isJsonObject && json.asJsonObject.has("data")) {
                result.type = json.asJsonObject.get("type")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
                value = json.asJsonObject.get("data")
            }
            when {
                value.isJsonPrimitive -> {
                    result.string = value.asString
                    // "true" and "1" give true. "2.7" gives double 2.7 and int 2, and text that is
                    // no number leaves both at 0.
                    result.boolean = value.asString == "true" || value.asString == "1"
                    result.double = value.asString.toDoubleOrNull() ?: 0.0
                    result.int = result.double.toInt()
                }
                value.isJsonArray -> {
                    // Primitives go to stringarray and objects are deserialized recursively into
                    // content; nested arrays and nulls are dropped.
                    result.stringarray = value.asJsonArray.filter { it.isJsonPrimitive }.map { it.asString }
                    result.content = value.asJsonArray.filter { it.isJsonObject }.map { deserialize(it, typeOfT, context) }
                }
                value.isJsonObject -> result.externallink = Gson().fromJson(value, ExternalLink::class.java)
            }
            return result
        }
    }
}
