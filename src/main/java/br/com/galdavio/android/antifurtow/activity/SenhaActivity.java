/*
 * Settings menu for the alarm with two entries: the password that unlocks AlarmeActivity and the
 * message that screen shows. Each entry opens an input dialog prefilled with the stored value. The
 * result is written to the default shared preferences under "senha_DesativarAlarme" or
 * "mensagem_alarme", where AlarmeActivity reads it. Above API level 8 a banner ad is placed over
 * the list, and it follows the screen's pause, resume and destroy.
 */
package br.com.galdavio.android.antifurtow.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import br.com.galdavio.android.antifurtow.R;
import br.com.galdavio.android.antifurtow.adapter.MenuListAdapter;
import br.com.galdavio.android.antifurtow.vo.MenuVo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class SenhaActivity extends AppCompatActivity implements OnItemClickListener {

	private ListView listView;
	private MenuListAdapter adapter;
	private List<MenuVo> menus;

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
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		init();
		carrega();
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
		// Built above API level 8 only; on older devices adView stays null, which the lifecycle
		// methods check.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			LinearLayout layout = findViewById(R.id.Lista_menu_linearLayout);
			adView = new AdView(this);
			adView.setAdUnitId(getString(R.string.banner_antifurtodroidweb_outrastelas));
			adView.setAdSize(AdSize.BANNER);
			adView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
					(int) (getWindowManager().getDefaultDisplay().getWidth() / 300d * 50d)));
			layout.addView(adView, 0);
			AdRequest request = new AdRequest.Builder().addTestDevice("2E046B7492262DA96B506B6FBA184D72").build();
			adView.loadAd(request);
		}
	}

	private void carrega() {
		menus = new ArrayList<>();

		MenuVo menu = new MenuVo();
		menu.setCodigo(1);
		menu.setNome(getResources().getString(R.string.desativar_alarme));
		menu.setDescricao(getResources().getString(R.string.alarme_senha_descricao));
		menu.setIcone(R.drawable.ic_alarme);
		menus.add(menu);

		menu = new MenuVo();
		menu.setCodigo(2);
		menu.setNome(getResources().getString(R.string.mensagem_alarme));
		menu.setDescricao(getResources().getString(R.string.descricao_mensagem_alarme));
		menu.setIcone(R.drawable.ic_mensagem_alarme);
		menus.add(menu);

		adapter = new MenuListAdapter(this, menus);
		listView.setAdapter(adapter);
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
		// Returns true for every item, handled or not.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the order in carrega, so reordering the list there means changing these
		// checks.
		if (position == 0) {
			dialogDesativarAlarme();
		} else if (position == 1) {
			dialogMensagemAlarme();
		}
	}

	private void dialogDesativarAlarme() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Prefilled with the stored password; empty while there is none, as AlarmeActivity then
		// takes the account's password.
		String senhaAtual = prefs.getString("senha_DesativarAlarme", "");

		new MaterialDialog.Builder(this)
				.title(R.string.senha_desativar_alarme)
				.content(R.string.alarme_senha_descricao)
				.inputType(InputType.TYPE_CLASS_TEXT)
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
						String novaSenha = dialog.getInputEditText().getText().toString();
						// Only the blank check trims. The password is saved exactly as typed, so "
						// abc " keeps its spaces, and AlarmeActivity compares it ignoring case
						// only.
						if (novaSenha.trim().equals("")){
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.informe_senha), Toast.LENGTH_SHORT).show();
						} else {
							// Replaces any previous password. AlarmeActivity reads the preferences
							// on each confirm, so the new password applies at once.
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("senha_DesativarAlarme", novaSenha).commit();
							dialog.dismiss();
						}
					}
				})
				.input("", senhaAtual, new MaterialDialog.InputCallback() {
					@Override
					public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {

					}
				})
				.show();
	}

	private void dialogMensagemAlarme() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Same fallback as AlarmeActivity, so the dialog shows the text the alarm would display.
		String mensagemAtual = prefs.getString("mensagem_alarme", getResources().getString(R.string.favor_devolver));

		new MaterialDialog.Builder(this)
				.title(R.string.mensagem)
				.content(R.string.descricao_mensagem_alarme)
				.inputType(InputType.TYPE_CLASS_TEXT)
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
						// Unlike the password, the message is trimmed before saving; an empty
						// result leaves the dialog open with no toast.
						String novaMensagem = dialog.getInputEditText().getText().toString().trim();
						if (!novaMensagem.equals("")){
							// AlarmeActivity reads this in onCreate, so an alarm screen already
							// open keeps its old text.
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("mensagem_alarme", novaMensagem).commit();
							dialog.dismiss();
						}
					}
				})
				.input("", mensagemAtual, new MaterialDialog.InputCallback() {
					@Override
					public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {

					}
				})
				.show();
	}
}
