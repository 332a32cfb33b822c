/*
 * Robolectric tests of signing in, registering and the start-up registration check, all run
 * against the local server that ComServidor starts. Each test drives a screen through its views.
 * It then waits with esperar for the background work, and checks toasts, started activities,
 * stored preferences and the server's records.
 */
package br.com.galdavio.android.antifurtow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import br.com.galdavio.android.antifurtow.util.AndroidSystemUtil;
import br.com.galdavio.android.antifurtow.webservice.Config;
import br.com.galdavio.android.antifurtow.webservice.UsuarioService;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, login, registration and the registration check. */
public class AcessoTest extends ComServidor {

	private String texto(int id) {
		return app.getString(id);
	}

	@Test
	public void semUsuarioAbreAcesso() {
		// With no "email_user" stored, the launcher must send the user to AcessoActivity and
		// finish itself.
		Activity activity = Robolectric.buildActivity(AntiFurtoActivity.class).setup().get();
		assertEquals(AcessoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Fills the login fields and clicks the button. The login itself runs in the background, so
	 * callers must wait for its result.
	 */
	private AcessoActivity acessar(String email, String senha) {
		AcessoActivity activity = Robolectric.buildActivity(AcessoActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.Acesso_edtEmail)).setText(email);
		((EditText) activity.findViewById(R.id.Acesso_edtSenha)).setText(senha);
		activity.findViewById(R.id.Acesso_btnAcessar).performClick();
		return activity;
	}

	@Test
	public void loginGuardaUsuarioEAbreTelaPrincipal() throws Exception {
		registrar("ana@exemplo.com", "s3nha", "tok");
		AcessoActivity activity = acessar("ana@exemplo.com", "s3nha");
		// Finishing marks the end of the login; only after it are the next activity and the stored
		// values checked.
		esperar(() -> activity.isFinishing());
		assertEquals(AntiFurtoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("ana@exemplo.com", prefs.getString("email_user", ""));
		assertEquals("s3nha", prefs.getString("senha_user", ""));
		// The password is stored under two keys, and both are checked.
		assertEquals("s3nha", prefs.getString("senha_usuario", ""));
	}

	@Test
	public void loginRecusadoCampoVazioESemRede() throws Exception {
		registrar("ana@exemplo.com", "s3nha", "tok");
		acessar("ana@exemplo.com", "errada");
		esperar(() -> texto(R.string.email_senha_invalidos).equals(ShadowToast.getTextOfLatestToast()));
		// A refused password must leave no user stored.
		assertEquals("", prefs.getString("email_user", ""));

		acessar("", "s3nha");
		assertEquals(texto(R.string.informar_email_acesso), ShadowToast.getTextOfLatestToast());

		// With the server stopped the request fails. The test expects that failure's toast and no
		// dialog left showing.
		server.stop();
		acessar("ana@exemplo.com", "s3nha");
		esperar(() -> "Erro verificação Servidor/Server: catch".equals(ShadowToast.getTextOfLatestToast()));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());

		// Without an active network, the login shows a dialog whose positive button must open the
		// Wi-Fi settings.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		AcessoActivity semRede = acessar("ana@exemplo.com", "s3nha");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		esperar(() -> shadowOf(semRede).peekNextStartedActivity() != null);
		assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(semRede).getNextStartedActivity().getAction());
	}

	@Test
	public void botoesNovoEDesinstalar() {
		AcessoActivity activity = Robolectric.buildActivity(AcessoActivity.class).setup().get();
		// The uninstall button must fire ACTION_DELETE on this app's package.
		activity.findViewById(R.id.btnDesinstalar).performClick();
		Intent desinstalar = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, desinstalar.getAction());
		assertEquals("package:" + app.getPackageName(), desinstalar.getDataString());
		activity.findViewById(R.id.Acesso_btnNovo).performClick();
		assertEquals(RegistroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private RegistroActivity registrarNovo(String email, String senha) {
		RegistroActivity activity = Robolectric.buildActivity(RegistroActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.Registro_edtEmail)).setText(email);
		((EditText) activity.findViewById(R.id.Registro_edtSenha)).setText(senha);
		activity.findViewById(R.id.Registro_btnRegistrar).performClick();
		return activity;
	}

	@Test
	public void registroDeEmailNovo() throws Exception {
		registrarNovo("bia@exemplo.com", "segredo");
		String token = FirebaseInstanceId.getInstance().getToken();
		// Registration is done once the token is stored as the registration id. The longest looper
		// step staying under one second shows the token was not awaited on the main thread.
		esperar(() -> token.equals(AndroidSystemUtil.getRegistrationId(app)));
		assertTrue("o token não espera na thread principal", passoMaisLongo < 1000);
		assertEquals(token, server.dispositivos.get(ANDROID_ID).registrationId);
		// The device account becomes the extra e-mail, and the new account must now log in on the
		// server.
		assertEquals(CONTA, prefs.getString("email_senha", ""));
		UsuarioService service = new UsuarioService(Config.getUrlServiceUsuario(app));
		assertEquals("SUCESSO", service.loginMobile("bia@exemplo.com", "segredo", ANDROID_ID, CONTA));

		// Registering the same e-mail again is refused with the already-informed message; an empty
		// e-mail is refused before any request.
		registrarNovo("bia@exemplo.com", "outra");
		esperar(() -> texto(R.string.email_jainformado).equals(ShadowToast.getTextOfLatestToast()));
		registrarNovo("", "outra");
		assertEquals(texto(R.string.informar_email_acesso), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void verificacaoComRegistroIgualAtualizaVersao() throws Exception {
		registrar("ana@exemplo.com", "s3nha", "tok-1");
		// The stored registration id equals the server's, so the check only records the app's
		// version, 1.0, and reports that the registration works.
		prefs.edit().putString("email_user", "ana@exemplo.com").putString("registration_id", "tok-1").commit();
		Robolectric.buildActivity(AntiFurtoActivity.class).setup();
		esperar(() -> "1.0".equals(server.contas.get("ana@exemplo.com").versao));
		assertTrue(ShadowToast.showedToast(texto(R.string.registro_funcionando)));
	}

	@Test
	public void verificacaoComOutroRegistroEnviaOToken() throws Exception {
		// The server holds an older id, so the check fetches the current token and sends it;
		// afterwards both the server and the stored id hold it.
		registrar("ana@exemplo.com", "s3nha", "antigo");
		prefs.edit().putString("email_user", "ana@exemplo.com").commit();
		Robolectric.buildActivity(AntiFurtoActivity.class).setup();
		String token = FirebaseInstanceId.getInstance().getToken();
		esperar(() -> token.equals(server.dispositivos.get(ANDROID_ID).registrationId));
		esperar(() -> token.equals(AndroidSystemUtil.getRegistrationId(app)));
	}

	@Test
	public void verificacaoDesisteAposSeisErros() throws Exception {
		// The device was never registered, so the check keeps failing. It must show the
		// unknown-device reply and at last give up with the version error.
		prefs.edit().putString("email_user", "ana@exemplo.com").commit();
		Robolectric.buildActivity(AntiFurtoActivity.class).setup();
		esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("ERRO ao Verificar Versão"));
		assertTrue(ShadowToast.showedToast("ERRO ao Verificar registro (Retorno):ERRO: dispositivo desconhecido"));
	}
}
