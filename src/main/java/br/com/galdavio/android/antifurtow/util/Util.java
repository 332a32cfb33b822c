package br.com.galdavio.android.antifurtow.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.preference.PreferenceManager;

import br.com.galdavio.android.antifurtow.R;
import br.com.galdavio.android.antifurtow.webservice.Config;
import br.com.galdavio.android.antifurtow.webservice.UsuarioService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Device facts, store links and the registration that the screens and tasks share.
 */
public class Util {

	/**
	 * The e-mail of the device's account, or "" when it has none.
	 */
	public static String getContaDispositivo(Context context) {
		for (Account conta : AccountManager.get(context).getAccounts()) {
			if (conta.name.contains("@")) {
				return conta.name;
			}
		}
		return "";
	}

	/**
	 * Whether a network is active and connected.
	 */
	public static boolean verificaConexao(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Asks Android to uninstall this app.
	 */
	public static void desinstalar(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + activity.getPackageName())));
	}

	/**
	 * Opens the store page of the app.
	 */
	public static void newApp(Activity activity, String app) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app)));
	}

	/**
	 * Opens this app's own store page, to rate it.
	 */
	public static void avaliar(Activity activity) {
		newApp(activity, activity.getPackageName());
	}

	public static String getDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sends the push registration id to the server in a background thread: with completo, the
	 * whole registration of the stored user and this device, else only the new id. Once the server
	 * answers SUCESSO, the id is kept as this installation's registration id.
	 */
	public static void registrationToServer(final Context context, final String regId, final boolean completo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				UsuarioService service = new UsuarioService(Config.getUrlServiceUsuario(context));
				String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				String conta = getContaDispositivo(context);
				PackageInfo info = getPackageInfo(context);
				String result;
				if (completo) {
					TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
					result = service.registrar(context, prefs.getString("email_user", ""), prefs.getString("senha_user", ""),
							regId, prefs.getString("email_senha", ""), null, "", null, tm.getNetworkOperatorName(), androidId,
							info.versionName, String.valueOf(info.versionCode),
							String.valueOf(bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)), conta, Build.MODEL,
							context.getResources().getString(R.string.lingua), Build.VERSION.RELEASE);
				} else {
					result = service.atualizaRegistroID_GCM(androidId, conta, "LITE", regId, info.versionName);
				}
				if (result.contains("SUCESSO")) {
					prefs.edit().putString(AndroidSystemUtil.REGISTRATION_ID, regId).commit();
				}
			}
		}).start();
	}
}
