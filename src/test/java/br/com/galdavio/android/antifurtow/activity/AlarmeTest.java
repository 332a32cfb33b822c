/*
 * Robolectric tests of the alarm screen, its password and message settings, and the extra e-mail
 * setting. The alarm tests read the activity's private MediaPlayer by reflection to see whether
 * the siren plays. They stop it by typing a password into the alarm's dialog. The settings tests
 * click list items and confirm the MaterialDialog each one opens.
 */
package br.com.galdavio.android.antifurtow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.galdavio.android.antifurtow.ComServidor;
import br.com.galdavio.android.antifurtow.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The alarm, its settings and the extra e-mail. */
public class AlarmeTest extends ComServidor {

	@Before
	public void siren() {
		// Every media source gets a one-second duration with no preparation delay, so the siren
		// can prepare and play under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private static MediaPlayer player(AlarmeActivity activity) {
		// Reads the private field named "player"; renaming that field breaks these tests.
		return ReflectionHelpers.getField(activity, "player");
	}

	private static void senha(AlarmeActivity activity, String senha) {
		// Tapping the alarm image opens the password dialog; the helper then types the text and
		// confirms it.
		activity.findViewById(R.id.alarme_imgAlarme).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.custom_dialog_edtTexto)).setText(senha);
		dialog.findViewById(R.id.custom_dialog_btnConfirmar).performClick();
	}

	@Test
	public void alarmeTocaESoASenhaCertaPara() {
		prefs.edit().putString("mensagem_alarme", "Devolva, por favor").putBoolean("alarme_ativo", true).commit();
		AlarmeActivity activity = Robolectric.buildActivity(AlarmeActivity.class).setup().get();
		assertTrue(player(activity).isPlaying());
		assertEquals("Devolva, por favor", ((TextView) activity.findViewById(R.id.alarme_txtMensagem)).getText().toString());

		senha(activity, "errada");
		assertEquals(app.getString(R.string.senha_invalida), ShadowToast.getTextOfLatestToast());
		assertTrue(player(activity).isPlaying());

		// With no user password stored, DESATIVAR clears the player, turns the alarm setting off
		// and closes the screen.
		senha(activity, "DESATIVAR");
		assertNull(player(activity));
		assertFalse(prefs.getBoolean("alarme_ativo", true));
		assertTrue(activity.isFinishing());

		// Once a user password is stored, the default word no longer stops the siren. The user
		// password is matched regardless of case: S3NHA stops it against s3nha.
		prefs.edit().putString("senha_user", "s3nha").commit();
		AlarmeActivity comConta = Robolectric.buildActivity(AlarmeActivity.class).setup().get();
		senha(comConta, "desativar");
		assertTrue(player(comConta).isPlaying());
		senha(comConta, "S3NHA");
		assertTrue(comConta.isFinishing());
	}

	@Test
	public void sairComAlarmeTocandoNotificaEPreferenciaDesativa() throws Exception {
		ActivityController<AlarmeActivity> controller = Robolectric.buildActivity(AlarmeActivity.class).setup();
		MediaPlayer primeira = player(controller.get());
		// Recreating the screen must release the first player, moving it to END, rather than leave
		// it playing.
		controller.recreate();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(primeira).getState());
		// Leaving the screen while the siren plays must post notification 0.
		controller.pause().stop();
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		assertNotNull(shadowOf(nm).getNotification(0));

		// Setting desativar_alarme must make the screen finish and remove that notification;
		// esperar lets the change reach the screen.
		prefs.edit().putBoolean("desativar_alarme", true).commit();
		esperar(() -> controller.get().isFinishing());
		assertNull(shadowOf(nm).getNotification(0));
	}

	private static MaterialDialog escolher(ListView lista, int posicao) {
		shadowOf(lista).performItemClick(posicao);
		return (MaterialDialog) ShadowDialog.getLatestDialog();
	}

	private static void confirmar(MaterialDialog dialog, String texto) {
		dialog.getInputEditText().setText(texto);
		dialog.getActionButton(DialogAction.POSITIVE).performClick();
	}

	@Test
	public void novaSenhaEMensagemDoAlarme() {
		ListView lista = Robolectric.buildActivity(SenhaActivity.class).setup().get().findViewById(android.R.id.list);
		// Blank input is refused with the ask-for-password toast.
		confirmar(escolher(lista, 0), "  ");
		assertEquals(app.getString(R.string.informe_senha), ShadowToast.getTextOfLatestToast());
		confirmar(escolher(lista, 0), "nova");
		assertEquals("nova", prefs.getString("senha_DesativarAlarme", ""));
		// The message is trimmed before it is stored, and the alarm screen then shows it.
		confirmar(escolher(lista, 1), " Ligue para mim ");
		assertEquals("Ligue para mim", prefs.getString("mensagem_alarme", ""));

		AlarmeActivity alarme = Robolectric.buildActivity(AlarmeActivity.class).setup().get();
		assertEquals("Ligue para mim", ((TextView) alarme.findViewById(R.id.alarme_txtMensagem)).getText().toString());
		senha(alarme, "nova");
		assertTrue(alarme.isFinishing());
	}

	@Test
	public void emailExtraVaiAoServidor() throws Exception {
		registrar("ana@exemplo.com", "s3nha", "tok");
		// The extra e-mail dialog starts filled with the device account. Text without an @ is
		// refused, and a valid address is stored and sent to the server for this device.
		ListView lista = Robolectric.buildActivity(ContatarActivity.class).setup().get().findViewById(android.R.id.list);
		MaterialDialog dialog = escolher(lista, 0);
		assertEquals(CONTA, dialog.getInputEditText().getText().toString());
		confirmar(dialog, "sem-arroba");
		assertEquals(app.getString(R.string.email_invalido), ShadowToast.getTextOfLatestToast());
		confirmar(dialog, "extra@exemplo.com");
		esperar(() -> "extra@exemplo.com".equals(prefs.getString("email_senha", "")));
		assertEquals("extra@exemplo.com", server.dispositivos.get(ANDROID_ID).emailSenha);
	}
}
