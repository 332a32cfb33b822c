/*
 * Stand-in for ksoap2 (not served here): the envelope that the app fills and reads.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The value that the server returned (its text), or null when the reply holds none. */
	public Object getResponse() {
		return bodyIn;
	}
}
