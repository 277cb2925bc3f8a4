// Stand-in for the ksoap2 library's SoapSerializationEnvelope: writes bodyOut (a SoapObject) as
// ksoap2 does with dotNet=true, and reads the .NET answer into SoapObject / SoapPrimitive values:
// text-only element -> SoapPrimitive, empty element -> empty SoapObject "anyType", element with
// children -> SoapObject "anyType", xsi:nil/xsi:null -> null.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    @Override
    protected void writeBody(StringBuilder sb) {
        if (!(bodyOut instanceof SoapObject)) {
            super.writeBody(sb);
            return;
        }
        SoapObject so = (SoapObject) bodyOut;
        String ns = escape(so.getNamespace() == null ? "" : so.getNamespace());
        String tag = dotNet ? so.getName() : "n0:" + so.getName();
        sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(ns)
                .append("\" id=\"o0\" c:root=\"1\">");
        for (int i = 0; i < so.getPropertyCount(); i++) {
            String name = so.getPropertyName(i);
            Object value = so.getProperty(i);
            if (value == null) {
                sb.append('<').append(name).append(" i:null=\"true\" />");
            } else {
                sb.append('<').append(name).append(" i:type=\"d:string\">")
                        .append(escape(value.toString())).append("</").append(name).append('>');
            }
        }
        sb.append("</").append(tag).append('>');
    }

    @Override
    protected Object readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject body = new SoapObject(parser.getNamespace(), parser.getName());
        readChildren(parser, body);
        return body;
    }

    /** Reads one element the parser stands on; the parser ends on its END_TAG. */
    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String an = parser.getAttributeName(i);
            if (("nil".equals(an) || "null".equals(an)) && "true".equals(parser.getAttributeValue(i))) {
                skip(parser);
                return null;
            }
        }
        SoapObject obj = new SoapObject(parser.getNamespace(), "anyType");
        String text = readChildren(parser, obj);
        if (obj.getPropertyCount() == 0 && text != null) {
            return new SoapPrimitive(text);
        }
        return obj;
    }

    /** Adds the child elements to obj; returns the text met (null if none at all). */
    private String readChildren(XmlPullParser parser, SoapObject obj) throws IOException, XmlPullParserException {
        StringBuilder text = null;
        while (true) {
            int ev = parser.next();
            if (ev == XmlPullParser.START_TAG) {
                String name = parser.getName();
                obj.addProperty(name, readElement(parser));
            } else if (ev == XmlPullParser.TEXT || ev == XmlPullParser.CDSECT || ev == XmlPullParser.ENTITY_REF) {
                if (text == null) {
                    text = new StringBuilder();
                }
                text.append(parser.getText());
            } else if (ev == XmlPullParser.END_TAG) {
                return text == null ? null : text.toString();
            } else if (ev == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
    }
}
