// Stand-in for the ksoap2 library's org.ksoap2.SoapEnvelope (ksoap2 is not served by any registry):
// the SOAP 1.1 envelope, its Header and Body, written and read with kxml2.
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** The reply's first Body element, or null when the Body was empty. */
    public Object bodyIn;
    public Object bodyOut;
    public Element[] headerOut;

    /** Writes Envelope, the Header (only when headerOut is set) and the Body. */
    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("i", XSI);
        writer.setPrefix("d", XSD);
        writer.setPrefix("c", ENC);
        writer.setPrefix("v", ENV);
        writer.startTag(ENV, "Envelope");
        if (headerOut != null) {
            writer.startTag(ENV, "Header");
            for (Element element : headerOut) {
                element.write(writer);
            }
            writer.endTag(ENV, "Header");
        }
        writer.startTag(ENV, "Body");
        writeBody(writer);
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
    }

    /** Reads a reply envelope; the Header is skipped and the Body goes to parseBody. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if (ENV.equals(parser.getNamespace()) && "Body".equals(parser.getName())) {
                parseBody(parser);
            } else {
                skip(parser);
            }
        }
    }

    protected abstract void writeBody(XmlSerializer writer) throws IOException;

    /** Called on the Body's start tag; returns on its end tag. */
    protected abstract void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;

    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = parser.getDepth();
        while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
        }
    }
}
