package com.norratec;

import android.annotation.TargetApi;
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

@TargetApi(9)
public class URLsearch {
    static StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    @TargetApi(9)
    public String[] get_url_as_asked(String category) {
        StrictMode.setThreadPolicy(policy);
        SoapObject request;
        SoapSerializationEnvelope envelope;
        HttpTransportSE androidHttpTransport;
        String METHOD_NAMEname, NAMESPACE, URL, SOAP_ACTIONname;
        SOAP_ACTIONname = "ns_slideshowmaker_themes/get_themelist_bythemename";
        METHOD_NAMEname = "get_themelist_bythemename";
        NAMESPACE = "get_themelist_bythemename";
        URL = "http://www.themes-service.example/slideshowmaker/ws_slidshowmaker_themes.asmx";
        request = new SoapObject(NAMESPACE, METHOD_NAMEname);
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        PropertyInfo picategory = new PropertyInfo();
        picategory.setName("name");
        picategory.setValue(category);
        request.addProperty(picategory);

        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;

        androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTIONname, envelope);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        String[] mStringsmyurls;
        try {
            final SoapObject result = (SoapObject) envelope.getResponse();
            mStringsmyurls = new String[result.getPropertyCount()];
            for (int i = 0; i < result.getPropertyCount(); i = i + 1)
                mStringsmyurls[i] = result.getProperty(i).toString();

        } catch (SoapFault e) {
            return new String[0];
        } catch (Exception e) {
            return new String[0];
        }

        return mStringsmyurls;

    }
}
