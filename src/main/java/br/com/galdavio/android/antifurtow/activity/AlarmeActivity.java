/*
 * Runs a full-screen alarm with a looping siren, a flashing image and the stored alarm message.
 * While aumentaVolume is true, a background thread pushes the music stream to its maximum volume
 * every two seconds. On each pass it also checks the "desativar_alarme" preference, which ends the
 * alarm without a password. Tapping the image or pressing back opens a password dialog; a match
 * clears the "desativar_alarme" and "alarme_ativo" flags, cancels notification 0, stops the siren
 * and finishes. If the screen stops while the siren still plays, a notification aimed at this
 * screen is posted.
 */
package br.com.galdavio.android.antifurtow.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import br.com.galdavio.android.antifurtow.R;
import br.com.galdavio.android.antifurtow.util.NotificationUtil;

public class AlarmeActivity extends AppCompatActivity implements OnClickListener {

	private MediaPlayer player;
	private AudioManager audioManager;
	private TextView txtMensagem;
	/**
	 * Written on the main thread and read by the volume thread, and volatile so the loop sees the
	 * change on its next check. Each teardown path (desbloquear, desativarAlarme, onDestroy) sets
	 * it to false.
	 */
	private volatile Boolean aumentaVolume = true;
	private ImageView imgAlarme;
	private NotificationManager notificationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarme);
		notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		final Thread threadVolume = new Thread(new Runnable() {
			public void run() {
				// Loops until aumentaVolume turns false, so a volume the user lowers is raised
				// back to the maximum within two seconds.
				while (aumentaVolume) {

					audioManager =
							(AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
					try {
						// This pause sets both how often the volume is forced up and how soon
						// "desativar_alarme" is noticed. An interrupt is only printed, and the
						// loop goes on.
						Thread.sleep(2000);
					} catch (InterruptedException e1) {

						e1.printStackTrace();
					}
					// When "desativar_alarme" is set elsewhere, the alarm is torn down on the main
					// thread without asking for a password, by a screen that has not ended yet.
					if (prefs.getBoolean("desativar_alarme", false) == true) {
						runOnUiThread(new Runnable() {
							public void run() {
								// The flag stays set until desativarAlarme clears it, so several
								// of these runnables can be queued before the first one runs. The
								// recheck lets only the first one tear the alarm down.
								if (aumentaVolume) desativarAlarme();
							}
						});
					}
				}
			}
		});
		threadVolume.start();

		player = MediaPlayer.create(AlarmeActivity.this, R.raw.siren);
		// Looping keeps the siren going until a teardown path stops or releases the player.
		player.setLooping(true);
		player.setVolume(1.0f, 1.0f);
		player.start();

		imgAlarme = findViewById(R.id.alarme_imgAlarme);
		imgAlarme.setOnClickListener(this);

		// Pisca a imagem do alarme na tela.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_alarme);
		imgAlarme.startAnimation(anim);

		txtMensagem = findViewById(R.id.alarme_txtMensagem);
		// Falls back to R.string.favor_devolver, the same default SenhaActivity shows when this
		// message is edited.
		txtMensagem.setText(prefs.getString("mensagem_alarme", getResources().getString(R.string.favor_devolver)));

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.alarme_imgAlarme) {
			desbloquear();
		}
	}

	@Override
	public void onBackPressed() {
		// The password dialog opens on every back press, but the screen only closes when no siren
		// is playing, so back alone never leaves a sounding alarm.
		desbloquear();
		if (player != null) {
			if (player.isPlaying() == false) super.onBackPressed();
		}
		else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onStop() {
		if (player != null) {
			if (player.isPlaying()) {
				// Posted only while the siren is still playing. The cancel(0) calls in desbloquear
				// and desativarAlarme match the 0 that createNotificationMensagem passes on.
				this.createNotificationMensagem(this, getResources().getString(R.string.msg_notificacao_alarme));
			}
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// A recreated screen starts its own siren and volume loop, so this one's end here.
		aumentaVolume = false;
		// Releases the player whichever way the screen ends. The teardown paths that already
		// released it set it to null, so it is not released twice.
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	/**
	 * Realiza o desbloqueio do alarme a partir da senha informada pelo usuário.
	 */
	private void desbloquear() {
		// Either "senha_DesativarAlarme" or the account's password ("senha_usuario", else
		// "senha_user") unlocks, compared ignoring case. Without an alarm password of its own the
		// account's password stands in for it; R.string.desativar only when neither is stored.
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle(getResources().getString(R.string.alarme) + " " + getResources().getString(R.string.app_name));

		Button btnConfirmar = dialog.findViewById(R.id.custom_dialog_btnConfirmar);
		Button btnCancelar = dialog.findViewById(R.id.custom_dialog_btnCancelar);
		final EditText edtSenha = dialog.findViewById(R.id.custom_dialog_edtTexto);
		btnConfirmar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				// Example: with "senha_usuario" unset, "senha_user" set to "xyz" and
				// "senha_DesativarAlarme" set to "abc", typing "ABC" or "xyz" unlocks, and
				// anything else shows senha_invalida.
				String senha = prefs.getString("senha_usuario", prefs.getString("senha_user", ""));

				if (senha.equalsIgnoreCase("")) {
					senha = getResources().getString(R.string.desativar);
				}
				String senhaAtual = prefs.getString("senha_DesativarAlarme", senha);

				if (edtSenha.getText().toString().equalsIgnoreCase(senhaAtual)
						|| (edtSenha.getText().toString().equalsIgnoreCase(senha))) {
					// Each flag is written with its own synchronous commit before the siren is
					// stopped.
					prefs.edit().putBoolean("desativar_alarme", false).commit();
					prefs.edit().putBoolean("alarme_ativo", false).commit();

					notificationManager.cancel(0);

					// Only a playing player is stopped and released here; one that is not playing
					// stays for onDestroy to release.
					if ((player != null) && player.isPlaying()) {
						player.stop();
						player.reset();
						player.release();
						player = null;
					}
					// Ends the volume loop after at most one more two-second pause.
					aumentaVolume = false;

					Toast
							.makeText(getBaseContext(), getResources().getString(R.string.alarme_finalizado), Toast.LENGTH_SHORT)
							.show();
					dialog.dismiss();
					finish();
				}
				else {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.senha_invalida), Toast.LENGTH_SHORT).show();
					// A wrong password also closes the dialog, so the user taps the image or
					// presses back again to retry.
					dialog.dismiss();
				}
			}
		});

		btnCancelar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// No dialog is shown once the screen is finishing.
		if (!isFinishing()) dialog.show();
	}

	/**
	 * Método utilizado para desativar o alarme sem a verificação da senha.
	 */
	public void desativarAlarme() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		prefs.edit().putBoolean("desativar_alarme", false).commit();
		prefs.edit().putBoolean("alarme_ativo", false).commit();

		// Same cleanup as a correct password in desbloquear, without the dialog and the toast.
		notificationManager.cancel(0);

		aumentaVolume = false;
		if ((player != null) && player.isPlaying()) {
			player.stop();
			player.reset();
			player.release();
			player = null;
		}
		finish();
	}

	public void createNotificationMensagem(Context context, String msg) {
		// The intent targets this screen and the title is the app name; the intent, 0 and "alarme"
		// go to NotificationUtil.create as given.
		Intent intent = new Intent(context, AlarmeActivity.class);
		String title = context.getResources().getString(R.string.app_name);
		NotificationUtil.create(context, intent, title, msg, 0, "alarme");
	}

}
