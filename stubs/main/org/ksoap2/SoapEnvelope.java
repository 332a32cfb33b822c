/*
 * Stand-in for ksoap2 (not served here): SOAP 1.1 envelopes, with only the members that this app
 * calls. It writes each request as an rpc element in the Body and reads the value, or the Fault,
 * of the reply.
 */
package org.ksoap2;

import android.util.Xml;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Map;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public final int version;
	/** The request that is sent. */
	public Object bodyOut;
	/** The value of the reply, as text; null when the reply holds none. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/** The request as a SOAP 1.1 envelope, each property a typed element. */
	public String toXml() throws IOException {
		SoapObject request = (SoapObject) bodyOut;
		StringWriter out = new StringWriter();
		XmlSerializer xml = Xml.newSerializer();
		xml.setOutput(out);
		xml.startDocument("UTF-8", null);
		xml.setPrefix("soapenv", ENV);
		xml.setPrefix("xsi", XSI);
		xml.setPrefix("xsd", XSD);
		xml.startTag(ENV, "Envelope").startTag(ENV, "Body");
		xml.setPrefix("n0", request.getNamespace());
		xml.startTag(request.getNamespace(), request.getName());
		for (Map.Entry<String, Object> p : request.getProperties().entrySet()) {
			xml.startTag("", p.getKey());
			if (p.getValue() == null) {
				xml.attribute(XSI, "nil", "true");
			} else {
				xml.attribute(XSI, "type", p.getValue() instanceof Integer ? "xsd:int" : "xsd:string");
				xml.text(p.getValue().toString());
			}
			xml.endTag("", p.getKey());
		}
		xml.endTag(request.getNamespace(), request.getName());
		xml.endTag(ENV, "Body").endTag(ENV, "Envelope");
		xml.endDocument();
		return out.toString();
	}

	/**
	 * Reads a reply: the text of the first element inside the response element becomes bodyIn. A
	 * Fault is an IOException with its faultstring.
	 */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser p = Xml.newPullParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(in, "UTF-8");
		bodyIn = null;
		int depth = -1;
		for (int ev = p.next(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
			if (ev != XmlPullParser.START_TAG) continue;
			if (ENV.equals(p.getNamespace()) && "Body".equals(p.getName())) {
				depth = p.getDepth();
			} else if (ENV.equals(p.getNamespace()) && "Fault".equals(p.getName())) {
				throw new IOException(readFault(p));
			} else if (depth > 0 && p.getDepth() == depth + 2) {
				bodyIn = "true".equals(p.getAttributeValue(XSI, "nil")) ? null : p.nextText();
				return;
			}
		}
		if (depth < 0) throw new XmlPullParserException("no SOAP Body in the reply");
	}

	private static String readFault(XmlPullParser p) throws IOException, XmlPullParserException {
		int depth = p.getDepth();
		String fault = "SOAP Fault";
		for (int ev = p.next(); !(ev == XmlPullParser.END_TAG && p.getDepth() == depth); ev = p.next()) {
			if (ev == XmlPullParser.START_TAG && "faultstring".equals(p.getName())) fault = p.nextText();
		}
		return fault;
	}
}
