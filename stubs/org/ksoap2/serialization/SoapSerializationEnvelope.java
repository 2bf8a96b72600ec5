// Stand-in for ksoap2's SoapSerializationEnvelope: writes the output SoapObject as the body and reads the
// answer into SoapObjects (elements with children) and Strings (elements holding text only).
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject response = (SoapObject) bodyIn;
        return response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        if (dotNet) {
            writer.setPrefix("", request.namespace);
        }
        writer.startTag(request.namespace, request.name);
        for (PropertyInfo property : request.properties) {
            String namespace = dotNet ? request.namespace : "";
            writer.startTag(namespace, property.name);
            // A null value goes out as the text null, with no xsi:type attribute; ksoap2 marks a
            // null by attribute and writes xsi:type unless implicitTypes is set.
            writer.text(String.valueOf(property.value));
            writer.endTag(namespace, property.name);
        }
        writer.endTag(request.namespace, request.name);
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
            String faultcode = null;
            String faultstring = null;
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                Object value = read(parser);
                if ("faultcode".equals(name)) {
                    faultcode = value.toString();
                } else if ("faultstring".equals(name)) {
                    faultstring = value.toString();
                }
            }
            bodyIn = new SoapFault(faultcode, faultstring);
        } else {
            bodyIn = read(parser);
        }
    }

    private Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject element = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                PropertyInfo property = new PropertyInfo();
                property.setName(parser.getName());
                property.setValue(read(parser));
                element.addProperty(property);
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        // Text-only elements come back as a String here, while ksoap2 gives a SoapPrimitive.
        return element.getPropertyCount() == 0 ? text.toString() : element;
    }
}
