// Stand-in for ksoap2's SoapFault: the fault a SOAP service answered with.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public SoapFault(String faultcode, String faultstring) {
        // Message joins code and string; ksoap2 gives only the faultstring.
        super(faultcode + ": " + faultstring);
    }
}
