/*
 * Registration screen. On the button's click it checks that both fields are filled, showing a
 * toast and focusing the first empty one. When both are filled and a network is connected, it
 * starts VerificarEmailTask with the e-mail, the password, the device account's e-mail and "1".
 * Without a network it shows AcessoActivity's no-internet dialog instead.
 */
package br.com.galdavio.android.antifurtow;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.galdavio.android.antifurtow.task.VerificarEmailTask;
import br.com.galdavio.android.antifurtow.util.Util;

/**
 * Registers a new account: the e-mail is checked with the server, and an unknown one is
 * registered with this device.
 */
public class RegistroActivity extends AppCompatActivity implements View.OnClickListener {

	private EditText edtEmail;
	private EditText edtSenha;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registro);

		edtEmail = findViewById(R.id.Registro_edtEmail);
		edtSenha = findViewById(R.id.Registro_edtSenha);
		findViewById(R.id.Registro_btnRegistrar).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String email = edtEmail.getText().toString();
		String senha = edtSenha.getText().toString();
		// The checks run in order, so with both fields empty only the e-mail message shows, and
		// the network is looked at only after both fields pass.
		if (email.equals("")) {
			edtEmail.requestFocus();
			Toast.makeText(this, getResources().getString(R.string.informar_email_acesso), Toast.LENGTH_SHORT).show();
		} else if (senha.equals("")) {
			edtSenha.requestFocus();
			Toast.makeText(this, getResources().getString(R.string.senha_invalida), Toast.LENGTH_SHORT).show();
		} else if (Util.verificaConexao(getApplicationContext())) {
			new VerificarEmailTask(this, this).execute(email, senha, Util.getContaDispositivo(getApplicationContext()), "1");
		} else {
			AcessoActivity.dialogSemAcessoInternet(this);
		}
	}
}
