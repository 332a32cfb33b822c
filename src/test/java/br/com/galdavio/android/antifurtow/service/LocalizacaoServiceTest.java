package br.com.galdavio.android.antifurtow.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;

import br.com.galdavio.android.antifurtow.ComServidor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

import stub.UsuarioServer;

/** The location report. */
public class LocalizacaoServiceTest extends ComServidor {

	@Test
	public void enviaALocalizacaoDoGps() throws Exception {
		registrar("ana@exemplo.com", "s3nha", "tok");
		prefs.edit().putString("email_user", "ana@exemplo.com").commit();
		Location gps = new Location(LocationManager.GPS_PROVIDER);
		// -23.5, -46.625 and 12.5 are exact in binary, so their text forms ("-23.5", "12.5") can
		// be compared as strings on the server side.
		gps.setLatitude(-23.5);
		gps.setLongitude(-46.625);
		gps.setAccuracy(12.5f);
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);

		LocalizacaoService service = Robolectric.buildService(LocalizacaoService.class).create().startCommand(0, 1).get();
		// Both the self-stop and the arrival of the e-mail are awaited before the server's maps
		// are read.
		esperar(() -> shadowOf(service).isStoppedBySelf() && !server.emails.isEmpty());

		UsuarioServer.Dispositivo d = server.dispositivos.get(ANDROID_ID);
		assertEquals("-23.5", d.latitude);
		assertEquals("-46.625", d.longitude);
		assertEquals("GPS", d.tipo);
		String[] email = server.emails.get(0);
		assertEquals("ana@exemplo.com", email[0]);
		// The e-mail text holds the fix as query parameters: g is latitude,longitude and p is the
		// accuracy.
		assertTrue(email[2], email[2].contains("?g=-23.5,-46.625&p=12.5"));
		assertTrue(prefs.getBoolean("enviou_localizacao_gps", false));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void semLocalizacaoSoPara() {
		// No account is registered and no last-known location is set here.
		LocalizacaoService service = Robolectric.buildService(LocalizacaoService.class).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
