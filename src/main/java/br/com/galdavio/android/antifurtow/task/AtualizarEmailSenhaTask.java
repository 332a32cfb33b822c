/*
 * Sends the device id, app name, device account, alert email and app version to the user web
 * service in the background. On success it saves that email under the "email_senha" preference.
 * doInBackground copies its six arguments into fields so that onPostExecute can queue an identical
 * task for a retry, passing the next attempt number as the fifth argument. A progress dialog shows
 * while the activity is not finishing.
 */
package br.com.galdavio.android.antifurtow.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import br.com.galdavio.android.antifurtow.R;
import br.com.galdavio.android.antifurtow.webservice.Config;
import br.com.galdavio.android.antifurtow.webservice.UsuarioService;

public class AtualizarEmailSenhaTask extends AsyncTask<String, Void, String>{

	private Context context;
	private ProgressDialog dialog;
	/**
	 * Attempt number, from 1 to 6; the fifth argument replaces it when that argument is not null.
	 */
	private int tentativas =1;

	private String deviceId;
	private String emailSenha;
	private String aplicativo;
	private String contaEmailDispositivo;
	private String versaoApp;

	public AtualizarEmailSenhaTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		// The cast requires the context to be an Activity. The dialog is cancelable and is skipped
		// when the activity is finishing.
		if(!((Activity) context).isFinishing())
		{
			dialog = ProgressDialog.show(context, context.getResources().getString(R.string.aguarde), context.getResources().getString(R.string.atualizando_email_contatar), false, true);

		}
	}

	@Override
	protected String doInBackground(String... params) {

		UsuarioService service = new UsuarioService(Config.getUrlServiceUsuario(context));

		deviceId = params[0];
		aplicativo = params[1];
		contaEmailDispositivo = params[2];
		emailSenha = params[3]; 
		
		// A null fifth argument marks the first attempt and keeps the default of 1.
		if(params[4]!=null){
			tentativas = Integer.parseInt(params[4]) ;
		}
		
		versaoApp = params[5];
		return service.atualizarEmailSenha(context,deviceId,  aplicativo,
				 contaEmailDispositivo, emailSenha, versaoApp);
	}

	@Override
	protected void onPostExecute(String result) {
		
		try{
			if (dialog != null && dialog.isShowing() ) {
				dialog.dismiss(); // called by main thread
			}
			dialog = null;
		}catch(Exception err){
			
		}
		
		if(result.contains("SUCESSO")){
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			prefs.edit().putString("email_senha", emailSenha).commit();
		}else{
			// Attempts 1 to 5 each queue a fresh task, since an AsyncTask runs only once. Attempt
			// 6 shows the reply in a toast instead, so at most six requests are made.
			if(tentativas <=5){
				tentativas++;
				new AtualizarEmailSenhaTask(context).execute(deviceId, aplicativo, contaEmailDispositivo, emailSenha, tentativas+"", versaoApp);
			}else{
				Toast.makeText(context, "ERRO ao Atualizar Email (Retorno):"+result , Toast.LENGTH_SHORT).show();
			}
		}
	}


}
