/*
 * Shows a login screen that sends the typed email and password, the device's ANDROID_ID and an
 * account from Util.getContaDispositivo to UsuarioService.loginMobile on a background AsyncTask.
 * Both the Acessar button and the Enter key in the password field lead to acessar, which first
 * checks connectivity and otherwise shows a dialog offering Wi-Fi settings. A "SUCESSO" reply
 * stores the credentials in the default SharedPreferences and opens AntiFurtoActivity. An "ERRO"
 * reply shows an invalid-credentials toast, and any other reply or exception starts a fresh task,
 * up to four attempts in total. The email saved on success is prefilled the next time the screen
 * opens.
 */
package br.com.galdavio.android.antifurtow;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import br.com.galdavio.android.antifurtow.util.Util;
import br.com.galdavio.android.antifurtow.webservice.Config;
import br.com.galdavio.android.antifurtow.webservice.UsuarioService;

public class AcessoActivity extends AppCompatActivity implements View.OnClickListener,
		View.OnKeyListener {

	/**
	 * Bound in carregaComponentes, which onCreate calls after setContentView, so these are null
	 * before then.
	 */
	private EditText edtSenha;
	private EditText edtEmail;
	private Button btnAcessar;
	private Button btnRegistrar;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acesso);
		
		// Hides the status bar on displays whose reported height is 480 pixels or less, to leave
		// more room for the form.
		if (getWindowManager().getDefaultDisplay().getHeight() <= 480) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		carregaComponentes();
	}

	/*
	 * (non-Javadoc)
	 * @see androidx.appcompat.app.AppCompatActivity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so the up button finishes the screen and any other item is
		// consumed without action.
		if (item.getItemId() == android.R.id.home) finish();
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
        // A caller that started this screen for a result receives RESULT_CANCELED when the user
        // backs out.
        setResult(RESULT_CANCELED);

		super.onBackPressed();
	}

	/**
	 * Instância os componentes da tela.
	 */
	private void carregaComponentes() {
		edtSenha = findViewById(R.id.Acesso_edtSenha);
		edtEmail = findViewById(R.id.Acesso_edtEmail);

		btnAcessar = findViewById(R.id.Acesso_btnAcessar);
		btnAcessar.setOnClickListener(this);

		btnRegistrar = findViewById(R.id.Acesso_btnNovo);
		btnRegistrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes after opening registration, so backing out of RegistroActivity does not
				// return to this screen.
				startActivity(new Intent(getApplicationContext(), RegistroActivity.class));
				finish();
			}
		});

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Prefills the email stored by a previous successful login, or leaves the field empty when
		// none exists.
		edtEmail.setText(prefs.getString("email_user", ""));

		// The key listener is attached only to the password field, which also gets the initial
		// focus because the email is usually prefilled.
		edtSenha.setOnKeyListener(this);
		edtSenha.requestFocus();

		findViewById(R.id.btnDesinstalar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.desinstalar(AcessoActivity.this);
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Acesso_btnAcessar:
			// Each check moves focus to the first empty field and shows a toast, so the request is
			// sent only when both fields are non-empty.
			if (edtEmail.getText().toString().equalsIgnoreCase("")) {
				edtEmail.requestFocus();
				Toast.makeText(this, getResources().getString(R.string.informar_email_acesso), Toast.LENGTH_SHORT)
						.show();
			} else if (edtSenha.getText().toString().equalsIgnoreCase("")) {
				edtSenha.requestFocus();
				Toast.makeText(this, getResources().getString(R.string.senha_invalida), Toast.LENGTH_SHORT).show();
			} else {
				acessar();
			}
			break;
		default:
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.view.View.OnKeyListener#onKey(android.view.View, int,
	 * android.view.KeyEvent)
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down of Enter is handled, so the matching key-up and all other keys fall
		// through to the default handling.
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		if (keyCode != KeyEvent.KEYCODE_ENTER) {
			return false;
		}

		switch (v.getId()) {
		case R.id.Acesso_edtSenha:
			acessar();
			break;
		default:
			break;
		}
		// Consumes Enter so the field does not also act on it.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void acessar() {
		String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);

		Context ctxApp = getApplicationContext();
        String emailVinculado = Util.getContaDispositivo(ctxApp);
        if (Util.verificaConexao(ctxApp)) {
            // The activity is passed as the task's context as well, so the progress dialog is
            // attached to this window; the fifth argument "1" is the starting attempt counter.
            new LoginMobileTask(AcessoActivity.this, AcessoActivity.this)
                    .execute(edtEmail.getText().toString(), edtSenha.getText().toString(), androidId,
                            emailVinculado, "1");
        } else {
            dialogSemAcessoInternet(this);
        }
	}

    /**
     * Static so any AppCompatActivity can show the same no-connection dialog; it is not
     * cancelable, so the user must choose one of the two buttons.
     */
    static void dialogSemAcessoInternet(final AppCompatActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(activity.getResources().getString(R.string.problema_conexao));
        builder.setMessage(activity.getResources().getString(R.string.msg_conectado_internet));
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getResources().getString(R.string.verificar_wifi), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //show Wifi settings
                activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        builder.setNegativeButton(activity.getResources().getString(R.string.nao_obrigado) + "\n", new
                DialogInterface.OnClickListener() {
                    // Left empty: the negative button only closes the dialog.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        // Showing a dialog on an activity that is finishing would fail because its window is going
        // away.
        if (!activity.isFinishing()) {
            builder.show();
        }
    }

	/**
	 * AsyncTask que realiza o login do usuário no servidor.
	 */
	public class LoginMobileTask extends AsyncTask<String, Void, String> {
		/**
		 * Stays null when onPreExecute finds the activity finishing, which is why the retry paths
		 * check it before dismissing.
		 */
		private ProgressDialog dialog;
		private AppCompatActivity activity;

		private String email;
		private String senha;
		private String deviceId;
		private String emailVinculado;
		/**
		 * Overwritten in doInBackground from the fifth argument, which counts this attempt
		 * starting at 1.
		 */
		private int tentativas = 1;
		/**
		 * Holds the exception message from doInBackground for the "Erro Login" toast in
		 * onPostExecute.
		 */
		private String erro;

        private Context context;

		/**
		 * @param ctxApp
		 * @param activity
		 */
		public LoginMobileTask(Context ctxApp, AppCompatActivity activity) {
            this.context = ctxApp;
			this.activity = activity;
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			// Passes indeterminate false and cancelable true, so the user can dismiss the progress
			// dialog with back.
			if (!activity.isFinishing())
				dialog = ProgressDialog.show(context, getResources().getString(R.string.app_name_titulo),
                        getResources().getString(R.string.verificando_login), false, true);
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected String doInBackground(String... values) {

			try {
                // Any exception from here on, including a non-numeric attempt count, is caught and
                // reported through the "catch" sentinel.
                UsuarioService us = new UsuarioService(Config.getUrlServiceUsuario(context));

                email = values[0];
                senha = values[1];
                deviceId = values[2];
                emailVinculado = values[3];
                if (values[4] != null) {
                    tentativas = Integer.parseInt(values[4]);
				}

				return us.loginMobile(email, senha, deviceId, emailVinculado);
			} catch (Exception e) {
				erro = e.getMessage();
			}

			// Reached only after an exception; onPostExecute treats this value as a local failure,
			// not as a server reply.
			return "catch";
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(String result) {
			// Reply values are compared ignoring case, so "sucesso" and "SUCESSO" are treated the
			// same.
			if (!result.equalsIgnoreCase("catch")) {

                if (result.equalsIgnoreCase("ERRO")) {
					Toast.makeText(context, getResources().getString(R.string.email_senha_invalidos), Toast.LENGTH_SHORT)
							.show();
					dialog.dismiss();
				} else if (result.equalsIgnoreCase("SUCESSO")) {
                    final SharedPreferences prefs = PreferenceManager
                            .getDefaultSharedPreferences(context);
                    // The same password is written under both "senha_user" and "senha_usuario",
                    // with each edit committed synchronously.
                    prefs.edit().putString("email_user", email).commit();
                    prefs.edit().putString("senha_user", senha).commit();
                    prefs.edit().putString("senha_usuario", senha).commit();

					dialog.dismiss();
					// The login screen finishes before the main screen starts, so back from
					// AntiFurtoActivity does not return here.
					activity.finish();
                    Intent intent = new Intent(context, AntiFurtoActivity.class);
                    context.startActivity(intent);
				} else {
					if (dialog != null) dialog.dismiss();

                    // TENTA AUTENTICAR MAIS 3x
					if (tentativas <= 3) {
						tentativas = tentativas + 1;
                        new LoginMobileTask(context, activity)
								.execute(email, senha, deviceId, emailVinculado,
										"" + tentativas);
					} else {
                        Toast.makeText(context, "Erro verificação Servidor/Server: " + result, Toast.LENGTH_SHORT).show();
					}
				}
			} else {
                // Unlike an unexpected server reply, a failed attempt here shows the exception
                // message as a toast before any retry.
                Toast.makeText(context, "Erro Login: " + erro, Toast.LENGTH_SHORT).show();
                if (dialog != null) dialog.dismiss();

                // TENTA AUTENTICAR MAIS 3x
                if (tentativas <= 3) {
                    tentativas = tentativas + 1;
                    new LoginMobileTask(context, activity).execute(email, senha, deviceId, emailVinculado, "" + tentativas);
                } else {
                    Toast.makeText(context, "Erro verificação Servidor/Server: " + result, Toast.LENGTH_SHORT).show();
                }
			}
		}
	}
}
