/*
 * Background task that blocks its worker thread until Firebase Messaging yields the current token.
 * Back on the main thread, it passes the token to Util.registrationToServer as an id-only update.
 */
package br.com.galdavio.android.antifurtow.task;

import android.content.Context;
import android.os.AsyncTask;

import br.com.galdavio.android.antifurtow.util.Util;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Sends the current push token to the server as this device's registration id.
 */
public class AtualizarRegistro_ID_GCMTask extends AsyncTask<Void, Void, String> {

	private Context context;

	public AtualizarRegistro_ID_GCMTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			return Tasks.await(FirebaseMessaging.getInstance().getToken());
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure yields null, and onPostExecute then sends nothing.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String token) {
		if (token != null) {
			Util.registrationToServer(context, token, false);
		}
	}
}
