/*
 * Launcher screen. It reads the stored e-mail, and when none is stored it opens AcessoActivity and
 * finishes. Otherwise it shows the app layout and starts VerificarRegistroIDTask with this
 * device's Android id, its account e-mail, the stored e-mail, the version name and "1".
 */
package br.com.galdavio.android.antifurtow;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import br.com.galdavio.android.antifurtow.task.VerificarRegistroIDTask;
import br.com.galdavio.android.antifurtow.util.Util;

/**
 * The launcher: sends a user that is not signed in to AcessoActivity, otherwise checks this
 * device's registration with the server.
 */
public class AntiFurtoActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String email = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("email_user", "");
		if (email.equals("")) {
			startActivity(new Intent(this, AcessoActivity.class));
			// Finishing and returning keep the layout and the task from running for a user who
			// still has to sign in.
			finish();
			return;
		}

		setContentView(R.layout.app);
		String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		new VerificarRegistroIDTask(this, this).execute(androidId, Util.getContaDispositivo(getApplicationContext()),
				email, Util.getVersionName(this), "1");
	}
}
