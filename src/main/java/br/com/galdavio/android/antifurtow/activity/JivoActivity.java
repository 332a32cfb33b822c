/*
 * Hosts a chat widget in a WebView through JivoSdk and receives the widget's events as its
 * JivoDelegate. When the chat reports it is ready, the activity sends contact details built from
 * the device and the saved settings. URL clicks inside the chat open in an external viewer.
 */
package br.com.galdavio.android.antifurtow.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import br.com.galdavio.android.antifurtow.R;
import br.com.galdavio.android.antifurtow.util.Util;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Locale;

public class JivoActivity extends Activity implements JivoDelegate {
	JivoSdk jivoSdk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jivo);

		String language;
		// Any default language containing "pt" selects Portuguese, for example "pt"; every other
		// language falls back to English.
		if (Locale.getDefault().getLanguage().indexOf("pt") >= 0)
			language = "pt";
		else
			language = "en";

		jivoSdk = new JivoSdk(findViewById(R.id.webview), language);
		// The delegate is set before prepare so that events raised from then on reach onEvent.
		jivoSdk.delegate = JivoActivity.this;
		jivoSdk.prepare();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onEvent(String name, String data) {

		if (name.equals("url.click")) {
			if (data.length() > 2) {
				String url = data.substring(1, data.length() - 1);
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(browserIntent);
			}
		} else if (name.equals("chat.ready")) {
			String modelo = Build.MODEL;
			String lingua = getApplicationContext().getResources().getString(R.string.lingua);
			String versaoAndroid = Build.VERSION.RELEASE;
			String registrationId = FirebaseInstanceId.getInstance().getToken();
			String description = modelo + "\n " + " " + lingua + "\n " + " " + versaoAndroid + "\n "
					+ "   " + registrationId;
			String conta = Util.getContaDispositivo(getApplicationContext());
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			// The client name comes from the saved "email_user" setting, or falls back to the
			// device account; the email field is always the device account.
			String contaPrefs = prefs.getString("email_user", conta);
			String information = "{\"client_name\": \"%s\", \"email\": \"%s\", \"phone\": \" \","
					+ "\"description\": \"%s\"}";
			// Fills the three %s slots in order: client name, email and description.
			information = String.format(information, contaPrefs, conta, description);
			jivoSdk.callApiMethod("setContactInfo", information);
		}
	}
}
