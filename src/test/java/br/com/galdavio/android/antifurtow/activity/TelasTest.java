/*
 * Robolectric tests of the help page, the chat page, the permission intro, and the store links for
 * this app and for another one. The intro tests reach into its view tree and its private slide
 * list, and grant permissions through the shadow application. They then feed results back with
 * onRequestPermissionsResult to see which screen opens next.
 */
package br.com.galdavio.android.antifurtow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import br.com.galdavio.android.antifurtow.ComServidor;
import br.com.galdavio.android.antifurtow.R;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

/** Help, chat, permission intro, rate the app and another app. */
public class TelasTest extends ComServidor {

	@Test
	public void ajudaCarregaAPaginaEVoltaSai() {
		AjudaOnlineActivity activity = Robolectric.buildActivity(AjudaOnlineActivity.class).setup().get();
		assertNotNull(activity.getActionBar());
		LinearLayout layout = activity.findViewById(R.id.ajuda_linearLayout);
		// The WebView is taken to be the layout's last child, so the layout must keep it in that
		// place.
		WebView web = (WebView) layout.getChildAt(layout.getChildCount() - 1);
		assertEquals("http://www.app-help.example/ajuda/Android/lite/pt/index.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(activity).clickMenuItem(R.id.ajuda_voltar);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void chatEnviaOContatoEAbreLinks() {
		prefs.edit().putString("email_user", "ana@exemplo.com").commit();
		JivoActivity activity = Robolectric.buildActivity(JivoActivity.class).setup().get();
		WebView web = activity.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(web);
		// Simulates the chat page reporting that it is ready. The activity must answer with a
		// javascript call naming the signed-in e-mail as the client, giving the device account as
		// the e-mail, and carrying the push token.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "jivoapi://chat.ready/");
		String chamada = shadow.getLastLoadedUrl();
		assertTrue(chamada, chamada.startsWith("javascript:window.jivo_api.setContactInfo("));
		assertTrue(chamada, chamada.contains("\"client_name\": \"ana@exemplo.com\", \"email\": \"" + CONTA + "\""));
		assertTrue(chamada, chamada.contains(FirebaseInstanceId.getInstance().getToken()));

		// A url.click call carries its link quoted and URL-encoded; the activity must decode it
		// and open it with ACTION_VIEW.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "jivoapi://url.click/%22https%3A%2F%2Fajuda.example%2F%22");
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://ajuda.example/", link.getDataString());
	}

	/** Presses the intro's button, under its slides. */
	private static void avancar(IntroActivity intro) {
		// The intro's root is the first child of the content frame, and its button is the root's
		// last child.
		ViewGroup raiz = (ViewGroup) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0);
		raiz.getChildAt(raiz.getChildCount() - 1).performClick();
	}

	@Test
	public void introPedePermissoesEConclui() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// The intro must offer three slides.
		assertEquals(3, ReflectionHelpers.<List<?>>getField(intro, "slides").size());

		// With location, contacts and accounts already granted, a single denial result for what is
		// still asked lets the intro finish with RESULT_OK.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_CONTACTS,
				Manifest.permission.GET_ACCOUNTS);
		IntroActivity uma = Robolectric.buildActivity(IntroActivity.class).setup().get();
		avancar(uma);
		String[] pedidas = shadowOf(uma).getLastRequestedPermission().requestedPermissions;
		uma.onRequestPermissionsResult(1, pedidas, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals(Activity.RESULT_OK, shadowOf(uma).getResultCode());
		assertTrue(uma.isFinishing());
	}

	/** Presses the button of the first slide and denies, for good, what it asks. */
	private static String negarDeVez(IntroActivity intro) {
		// Denies every asked permission. With no rationale to show, the easypermissions settings
		// screen must open, which marks the denial as permanent.
		avancar(intro);
		String[] pedidas = shadowOf(intro).getLastRequestedPermission().requestedPermissions;
		int[] negadas = new int[pedidas.length];
		Arrays.fill(negadas, PackageManager.PERMISSION_DENIED);
		intro.onRequestPermissionsResult(1, pedidas, negadas);
		assertEquals(AppSettingsDialogHolderActivity.class.getName(),
				shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		// Returns the first asked permission, which tells which group the intro asked for first.
		return pedidas[0];
	}

	@Test
	public void permissaoNegadaDeVezAbreAsConfiguracoes() {
		// With nothing granted, the first request starts with fine location.
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
				negarDeVez(Robolectric.buildActivity(IntroActivity.class).setup().get()));
		// With location and storage granted, the first request starts with contacts.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertEquals(Manifest.permission.READ_CONTACTS,
				negarDeVez(Robolectric.buildActivity(IntroActivity.class).setup().get()));
	}

	@Test
	public void lojaDoAppEDeOutroApp() {
		Activity rate = Robolectric.buildActivity(RateAppActivity.class).setup().get();
		// The rate screen opens this app's own store page and finishes.
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(rate).getNextStartedActivity().getDataString());
		assertTrue(rate.isFinishing());

		Intent outro = new Intent(app, NewAppActivity.class).putExtra("app", "com.exemplo.outro");
		Activity newApp = Robolectric.buildActivity(NewAppActivity.class, outro).setup().get();
		assertEquals("market://details?id=com.exemplo.outro", shadowOf(newApp).getNextStartedActivity().getDataString());

		Intent semApp = new Intent(app, NewAppActivity.class).putExtra("outro", 1);
		// Without the "app" extra nothing is started, and the screen still finishes.
		Activity nada = Robolectric.buildActivity(NewAppActivity.class, semApp).setup().get();
		assertNull(shadowOf(nada).getNextStartedActivity());
		assertTrue(nada.isFinishing());
	}
}
