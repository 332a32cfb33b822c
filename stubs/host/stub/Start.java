/*
 * The start, with Robolectric as the app's host (no device here): starts the server stand-in on a
 * free port of this machine and points the app's server setting at it, launches the activity that
 * the manifest names as launcher, follows the activities that the app starts, as Android's launcher
 * would, and prints the texts that the last screen shows. Run by the README's start command; it is
 * not a test and asserts nothing.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		UsuarioServer server = new UsuarioServer(0, "0");
		android.content.Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("url_service_usuario", "http://127.0.0.1:" + server.getPort() + "/").commit();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = null;
		while (intent != null) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity next = Robolectric.buildActivity(cls, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			activity = next;
			intent = shadowOf(activity).getNextStartedActivity();
		}
		System.out.println("Tela: " + activity.getClass().getSimpleName());
		imprimir(activity.getWindow().getDecorView());
		server.stop();
	}

	private static void imprimir(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			CharSequence texto = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (texto != null && texto.length() > 0) System.out.println("  " + texto);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) imprimir(((ViewGroup) v).getChildAt(i));
		}
	}
}
