/*
 * Stand-in for the chat widget's bridge (the chat service can't be had here): it loads a plain page
 * that hosts the chat in the WebView, turns each jivoapi://<name>/<data> URL of the page into
 * delegate.onEvent(name, data), and runs the widget's API methods in the page.
 */
package br.com.galdavio.android.antifurtow.activity;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class JivoSdk {
	private static final String EVENTO = "jivoapi://";

	public JivoDelegate delegate;
	private final WebView webView;
	private final String language;

	public JivoSdk(WebView webView, String language) {
		this.webView = webView;
		this.language = language;
	}

	public void prepare() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(EVENTO)) {
					return false;
				}
				String evento = url.substring(EVENTO.length());
				int barra = evento.indexOf('/');
				if (delegate != null) {
					delegate.onEvent(barra < 0 ? evento : evento.substring(0, barra),
							barra < 0 ? "" : Uri.decode(evento.substring(barra + 1)));
				}
				return true;
			}
		});
		webView.loadDataWithBaseURL(null, "<!DOCTYPE html><html lang=\"" + language + "\"><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"></head><body><div id=\"jivo-chat\"></div><script>"
				+ "window.jivo_api = {setContactInfo: function (info) {"
				+ " document.getElementById('jivo-chat').textContent = info.client_name; }};"
				+ "document.addEventListener('click', function (e) { if (e.target.href) { e.preventDefault();"
				+ " location.href = '" + EVENTO + "url.click/' + encodeURIComponent(JSON.stringify(e.target.href)); } });"
				+ "location.href = '" + EVENTO + "chat.ready/';"
				+ "</script></body></html>", "text/html", "utf-8", null);
	}

	public void callApiMethod(String methodName, String data) {
		webView.loadUrl("javascript:window.jivo_api." + methodName + "(" + data + ");");
	}
}
