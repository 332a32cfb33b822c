/*
 * Shows a one-entry menu for setting an extra email address and sending it to the server. Tapping
 * the entry opens a dialog prefilled with the stored "email_senha" value or the device account. An
 * address that is non-empty and contains "@" goes to AtualizarEmailSenhaTask, together with the
 * Android ID, the device account and the app version. Above API level 8 a banner ad is placed over
 * the list, and it is paused, resumed and destroyed along with the screen.
 */
package br.com.galdavio.android.antifurtow.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import br.com.galdavio.android.antifurtow.R;
import br.com.galdavio.android.antifurtow.adapter.MenuListAdapter;
import br.com.galdavio.android.antifurtow.task.AtualizarEmailSenhaTask;
import br.com.galdavio.android.antifurtow.util.Util;
import br.com.galdavio.android.antifurtow.vo.MenuVo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ContatarActivity extends AppCompatActivity implements OnItemClickListener {
	private ListView listView;
	private List<MenuVo> menus;
	private MenuListAdapter adapter;
	private EditText edtPalavra;

	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_menu);

		// Displays 480 px tall or less run full screen, hiding the status bar.
		if (getWindowManager().getDefaultDisplay().getHeight() <= 480) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		// Shows the up arrow, whose android.R.id.home tap onOptionsItemSelected turns into finish.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		init();
		carrega();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		// Returns true for every item, including the ones it does not handle.
		return true;
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (adView != null) {
			adView.resume();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		if (adView != null) {
			adView.destroy();
		}

		super.onDestroy();
	}

	private void init() {
		listView = findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);

		// The banner is only built above API level 8, so on older devices adView stays null, which
		// each lifecycle method checks.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			LinearLayout layout = findViewById(R.id.Lista_menu_linearLayout);
			adView = new AdView(this);
			adView.setAdUnitId(getString(R.string.banner_antifurtodroidweb_outrastelas));
			adView.setAdSize(AdSize.BANNER);
			adView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
					(int) (getWindowManager().getDefaultDisplay().getWidth() / 300d * 50d)));
			// Index 0 puts the banner above the list.
			layout.addView(adView, 0);
			// Requests from the listed test device are marked as test requests.
			AdRequest request = new AdRequest.Builder().addTestDevice("2E046B7492262DA96B506B6FBA184D72").build();
			adView.loadAd(request);
		}
	}

	private void carrega() {
		menus = new ArrayList<>();

		MenuVo menu = new MenuVo();
		menu.setCodigo(1);
		menu.setNome(getResources().getString(R.string.email_extra));
		menu.setDescricao(getResources().getString(R.string.email_extra_descricao));
		menu.setIcone(R.drawable.ic_email);
		menus.add(menu);

		adapter = new MenuListAdapter(this, menus);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the single entry built in carrega; any other position does nothing.
		if (position == 0) {
			emailExtra();
		}
	}

	private void emailExtra() {
		String emailUsuario = Util.getContaDispositivo(getApplicationContext());
		// Prefills the saved "email_senha" value, else the device account from
		// Util.getContaDispositivo.
		String email =
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("email_senha", emailUsuario);

		new MaterialDialog.Builder(this)
				.title(R.string.email_extra)
				.content(R.string.email_extra_descricao)
				.inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
				.negativeText(R.string.cancelar)
				.autoDismiss(false)
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
					}
				})
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						String email = dialog.getInputEditText().getText().toString();
						// Accepts only non-empty text that contains "@": "a@b" passes, while "ab"
						// shows email_invalido and refocuses the field. The address is trimmed
						// later, in atualizarEmailNoServidor.
						if (!email.equalsIgnoreCase("") && email.contains("@")) {
							atualizarEmailNoServidor(email);
							dialog.dismiss();
						} else {
							dialog.getInputEditText().requestFocus();
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.email_invalido), Toast.LENGTH_SHORT).show();
						}
					}
				})
				.input("", email, new MaterialDialog.InputCallback() {
					@Override
					public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
					}
				})
				.show();
	}

	private void atualizarEmailNoServidor(String email) {
		String conta = Util.getContaDispositivo(getApplicationContext());
		String androidID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		String versionName = "";
		try {
			versionName =
					getApplicationContext().getPackageManager().getPackageInfo("br.com.galdavio.android.antifurtow", PackageManager.GET_META_DATA).versionName;

		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
			// If the package lookup fails, the stored "versionName" is used, else "1.0".
			versionName = prefs.getString("versionName", "1.0");
		}
		// The task receives the values in this order: Android ID, "WEB", device account, trimmed
		// email, "1", version name.
		String[] parametros = { androidID, "WEB", conta, email.trim(), "1", versionName };
		new AtualizarEmailSenhaTask(ContatarActivity.this).execute(parametros);
	}
}
