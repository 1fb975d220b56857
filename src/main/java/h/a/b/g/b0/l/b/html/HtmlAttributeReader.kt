/*
 * Reads the attributes of the element an XMLReader is parsing by reflecting into its private
 * fields: the new element, then its attribute set, then that set's data array and count. It
 * returns them as a name-to-value map. If a field is missing or cannot be read, the error is
 * printed and whatever was collected is returned, possibly an empty map.
 */
package h.a.b.g.b0.l.b.html

import android.text.Editable
import org.xml.sax.XMLReader

object HtmlAttributeReader {

    fun readAttributes(tag: String, output: Editable,
                       xmlReader: XMLReader): Map<String, String> {
        val result = HashMap<String, String>()

        try {
            // Get the current element from the XMLReader
            val f_elementXMLReader = xmlReader::class.java.getDeclaredField("theNewElement")
            f_elementXMLReader.isAccessible = true
            val elementXMLReader = f_elementXMLReader.get(xmlReader)

            // Get the attributes for this element
            val f_attsElementXMLReader = elementXMLReader::class.java.getDeclaredField("theAtts")
            f_attsElementXMLReader.isAccessible = true
            val attsElementXMLReader = f_attsElementXMLReader.get(elementXMLReader)

            // Get the data array from the attributes
            val f_dataAttrbutes = attsElementXMLReader::class.java.getDeclaredField("data")
            f_dataAttrbutes.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            val dataAttrbutes = f_dataAttrbutes.get(attsElementXMLReader) as Array<String>

            // Get the number of attributes
            val f_lengthAttributes = attsElementXMLReader::class.java.getDeclaredField("length")
            f_lengthAttributes.isAccessible = true
            val lengthAttributes = f_lengthAttributes.get(attsElementXMLReader) as Int

            // For each attribute in data array
            val len = lengthAttributes*5
            var i = 0
            while(i < len) {
                // If two attributes share a name, the later one wins.
                result[dataAttrbutes[i + 1]] = dataAttrbutes[i + 4]
                i+=5
            }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        return result
    }
}
