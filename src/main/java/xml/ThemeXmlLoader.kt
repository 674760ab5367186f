/*
 * Builds a Theme from an XML resource by stepping a pull parser through every event.
 * ThemeXmlParser handles each element until it reports the end.
 */
package xml

import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.util.Xml
import org.xmlpull.v1.XmlPullParserException
import parsing.ThemeXmlParser
import theme.Theme

@Throws(XmlPullParserException::class)
fun parse(theme: Resources.Theme?, res: Resources, parser: XmlResourceParser): Theme {
    val attrs = Xml.asAttributeSet(parser)
    var parserState = ThemeXmlParser.start(parser, res, theme, attrs)
    var depth = 0
    while (!ThemeXmlParser.isEnd(parser)) {
        // parseElement returns the updated nesting depth, which is passed back on the next event.
        depth = ThemeXmlParser.parseElement(parser, res, attrs, theme, parserState, depth)
        // Step to next event.
        parser.next()
    }

    return parserState.build()
}
