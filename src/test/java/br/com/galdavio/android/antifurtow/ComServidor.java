package br.com.galdavio.android.antifurtow;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import br.com.galdavio.android.antifurtow.webservice.Config;
import br.com.galdavio.android.antifurtow.webservice.UsuarioService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stub.UsuarioServer;

/** Tests against the server stand-in, on a free port of this machine, with a device account. */
@RunWith(RobolectricTestRunner.class)
public abstract class ComServidor {
	protected static final String ANDROID_ID = "android-1";
	protected static final String CONTA = "dono@exemplo.com";

	protected UsuarioServer server;
	protected Application app;
	protected SharedPreferences prefs;
	/** The longest single run of the main looper in {@link #esperar}, in milliseconds. */
	protected static long passoMaisLongo;

	@Before
	public void iniciarServidor() throws Exception {
		server = new UsuarioServer(0, "4711");
		passoMaisLongo = 0;
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putString("url_service_usuario", "http://127.0.0.1:" + server.getPort() + "/").commit();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		shadowOf(AccountManager.get(app)).addAccount(new Account(CONTA, "com.google"));
	}

	@After
	public void pararServidor() {
		server.stop();
	}

	/** Registers this device on the server, through the app's full registration. */
	protected String registrar(String email, String senha, String regId) {
		return new UsuarioService(Config.getUrlServiceUsuario(app)).registrar(app, email, senha, regId, "", null, "",
				null, null, ANDROID_ID, "0.9", "1", "50", CONTA, "modelo", "pt", "15");
	}

	/** Runs the main looper until the condition holds, while the background work goes on. */
	protected static void esperar(BooleanSupplier condicao) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			long inicio = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idle();
			passoMaisLongo = Math.max(passoMaisLongo, System.currentTimeMillis() - inicio);
			if (condicao.getAsBoolean()) return;
			Thread.sleep(20);
		}
		fail("a condição não se cumpriu");
	}
}
