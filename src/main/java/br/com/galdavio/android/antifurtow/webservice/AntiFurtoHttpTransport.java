package br.com.galdavio.android.antifurtow.webservice;

import org.ksoap2.transport.HttpTransportSE;

/**
 * HTTP transport of the web services, with the app's timeout.
 */
public class AntiFurtoHttpTransport extends HttpTransportSE {

	private static final int TIMEOUT = 60000;

	public AntiFurtoHttpTransport(String url) {
		super(url, TIMEOUT);
	}
}
