package br.com.galdavio.android.antifurtow.webservice;

import android.content.Context;

import androidx.preference.PreferenceManager;

import br.com.galdavio.android.antifurtow.R;

/**
 * Where the web services are: the "url_service_usuario" setting, else the string resource of the
 * same name.
 */
public class Config {

	public static String getUrlServiceUsuario(Context context) {
		String padrao = context.getResources().getString(R.string.url_service_usuario);
		return PreferenceManager.getDefaultSharedPreferences(context).getString("url_service_usuario", padrao);
	}
}
