/*
 * Turns the track list XML into PojoC objects in one pass of a pull parser, reading attributes
 * from each track start tag and skipping every other element.
 */
package quavevio.msc.frt.com.cukurdizimuzikleri.help;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the track list asset: a root element holding one {@code <track id="" name="" stream=""/>}
 * a track, in list order.
 */
public class XmlPHandler {
    public static List<PojoC> parse(InputStream inputStream) throws XmlPullParserException, IOException {
        List<PojoC> list = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            // The loop starts at START_DOCUMENT and steps with next() until END_DOCUMENT. A track
            // tag is matched by name wherever it is nested.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "track".equals(parser.getName())) {
                    // An absent attribute reads null: a missing or non-numeric id makes parseInt
                    // throw out of this method, while a missing name or stream stays null.
                    list.add(new PojoC(Integer.parseInt(parser.getAttributeValue(null, "id")),
                            parser.getAttributeValue(null, "name"),
                            parser.getAttributeValue(null, "stream")));
                }
            }
        } finally {
            // The stream is closed even when parsing throws, so callers cannot reuse it.
            inputStream.close();
        }
        return list;
    }
}
