/*
 * Stand-in for ksoap2 (not served here): POSTs an envelope over HTTP and reads the reply into it.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {
	protected final String url;
	protected final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * Sends the envelope's request and parses the reply into it. A SOAP Fault or an HTTP error is
	 * an IOException; a reply that is not XML, an XmlPullParserException.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] body = envelope.toXml().getBytes(StandardCharsets.UTF_8);
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			try (OutputStream out = con.getOutputStream()) {
				out.write(body);
			}
			int code = con.getResponseCode();
			if (code >= 400) {
				try (InputStream erro = con.getErrorStream()) {
					if (erro != null) envelope.parse(erro);
				} catch (XmlPullParserException e) {
					// not a SOAP reply: the HTTP error below says what went wrong
				}
				throw new IOException("HTTP " + code + " " + con.getResponseMessage());
			}
			try (InputStream reply = con.getInputStream()) {
				envelope.parse(reply);
			}
		} finally {
			con.disconnect();
		}
	}
}
