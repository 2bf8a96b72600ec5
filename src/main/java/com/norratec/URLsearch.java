/*
 * Calls a SOAP 1.1 web service through ksoap2 to fetch theme names for a category and returns them
 * as strings. The request carries one property, "name", set to the category, and the envelope is
 * marked for a .NET service. Transport and parse errors are logged, and failures while reading the
 * response give an empty array rather than null.
 */
package com.norratec;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class URLsearch {
    /**
     * One shared permit-all policy, applied to the calling thread on each call so StrictMode lets
     * the network request run there.
     */
    static StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String[] getThemeNames(String category) {
        StrictMode.setThreadPolicy(policy);
        SoapObject request;
        SoapSerializationEnvelope envelope;
        HttpTransportSE androidHttpTransport;
        String METHOD_NAME, NAMESPACE, URL, SOAP_ACTION;
        SOAP_ACTION = "ns_slideshowmaker_themes/get_themelist_bythemename";
        METHOD_NAME = "get_themelist_bythemename";
        NAMESPACE = "get_themelist_bythemename";
        URL = "http://www.themes-service.example/slideshowmaker/ws_slidshowmaker_themes.asmx";
        request = new SoapObject(NAMESPACE, METHOD_NAME);
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        PropertyInfo picategory = new PropertyInfo();
        picategory.setName("name");
        picategory.setValue(category);
        request.addProperty(picategory);

        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;

        androidHttpTransport = new HttpTransportSE(URL);
        // Errors here are only logged; the response is still read below, where any failure becomes
        // an empty array.
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        String[] themeNames;
        try {
            // Each property of the response object becomes one name, in order; a fault or a
            // response that is not a SoapObject returns an empty array.
            final SoapObject result = (SoapObject) envelope.getResponse();
            themeNames = new String[result.getPropertyCount()];
            for (int i = 0; i < result.getPropertyCount(); i = i + 1)
                themeNames[i] = result.getProperty(i).toString();

        } catch (SoapFault e) {
            return new String[0];
        } catch (Exception e) {
            return new String[0];
        }

        return themeNames;

    }
}
