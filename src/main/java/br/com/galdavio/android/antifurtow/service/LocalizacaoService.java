/*
 * Started service that holds a partial wake lock while it reads the last known location, trying
 * GPS first and the network provider second. It hands latitude, longitude, accuracy, the device's
 * account, the Android id, the e-mail to notify, the provider label, "1" and the version name to
 * EnviarLocalizacaoTask together with the wake lock. When neither provider has a location, it
 * stops and releases the lock at once; otherwise the task releases it.
 */
package br.com.galdavio.android.antifurtow.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import br.com.galdavio.android.antifurtow.task.EnviarLocalizacaoTask;
import br.com.galdavio.android.antifurtow.util.Util;

/**
 * Sends the last known location of the device to the server and by e-mail, via
 * EnviarLocalizacaoTask, which stops this service and releases the wake lock.
 */
public class LocalizacaoService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "antifurtow:localizacao");
		wakeLock.acquire();

		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		String via = "GPS";
		Location local = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (local == null) {
			via = "REDE";
			local = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (local == null) {
			stopSelf();
			wakeLock.release();
			return START_NOT_STICKY;
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The "email_senha" setting wins; without it the signed-in user's e-mail is used, and ""
		// when neither is stored.
		String emailParaEnviar = prefs.getString("email_senha", prefs.getString("email_user", ""));
		String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		new EnviarLocalizacaoTask(this, this, wakeLock).execute(String.valueOf(local.getLatitude()),
				String.valueOf(local.getLongitude()), String.valueOf(local.getAccuracy()),
				Util.getContaDispositivo(this), androidId, emailParaEnviar, via, "1", Util.getVersionName(this));
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
