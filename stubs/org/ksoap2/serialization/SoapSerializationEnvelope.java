// Stand-in for the ksoap2 library's org.ksoap2.serialization.SoapSerializationEnvelope: writes a
// SoapObject as the request Body and reads the reply's first Body element back into a SoapObject.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** true writes the parameters in the method's namespace, as .NET services expect. */
    public boolean dotNet;

    /** Only SOAP 1.1 (VER11) is spoken. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        SoapObject method = (SoapObject) bodyOut;
        String namespace = dotNet ? method.namespace : "";
        if (dotNet) {
            writer.setPrefix("", method.namespace);
        }
        writer.startTag(method.namespace, method.name);
        writer.attribute("", "id", "o0");
        writer.attribute(ENC, "root", "1");
        for (Map.Entry<String, Object> property : method.properties.entrySet()) {
            Object value = property.getValue();
            writer.startTag(namespace, property.getKey());
            if (value == null) {
                writer.attribute(XSI, "null", "true");
            } else {
                writer.attribute(XSI, "type", value instanceof Integer ? "d:int"
                        : value instanceof Boolean ? "d:boolean"
                        : value instanceof Long ? "d:long"
                        : value instanceof Double ? "d:double" : "d:string");
                writer.text(value.toString());
            }
            writer.endTag(namespace, property.getKey());
        }
        writer.endTag(method.namespace, method.name);
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.nextTag() == XmlPullParser.START_TAG) {
            SoapObject reply = new SoapObject(parser.getNamespace(), parser.getName());
            readElement(parser, reply);
            bodyIn = reply;
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                readElement(parser, new SoapObject(parser.getNamespace(), parser.getName()));
            }
        }
    }

    /**
     * Reads the element the parser stands on up to its end tag: each child element becomes a
     * property of into (its text, or a SoapObject when it has children). Returns its own text.
     */
    private static String readElement(XmlPullParser parser, SoapObject into)
            throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                SoapObject child = new SoapObject(parser.getNamespace(), parser.getName());
                String childText = readElement(parser, child);
                into.addProperty(child.name, child.properties.isEmpty() ? childText : child);
            } else {
                text.append(parser.getText());
            }
        }
        return text.toString();
    }
}
