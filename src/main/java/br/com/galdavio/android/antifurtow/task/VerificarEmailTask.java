/*
 * Checks in the background whether an email is already known to the user web service and acts on
 * the reply. A reply containing "SUCESSO" only shows a notice. A reply equal to "ERRO" saves the
 * email, password and return email to the default preferences and registers the Firebase messaging
 * token with the server. Any other reply retries with the next attempt number. The four arguments
 * are email, password, return email and attempt.
 */
package br.com.galdavio.android.antifurtow.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import br.com.galdavio.android.antifurtow.R;
import br.com.galdavio.android.antifurtow.util.Util;
import br.com.galdavio.android.antifurtow.webservice.Config;
import br.com.galdavio.android.antifurtow.webservice.UsuarioService;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class VerificarEmailTask extends AsyncTask<String, Void, String>{
	
	private Context context;
	private ProgressDialog dialog ;
	private int tentativas = 1;
	private AppCompatActivity activity;
	
	private String email;
	private String senha;
	private String emailRetornarSenha;
	
	public VerificarEmailTask(Context context, AppCompatActivity activity) {
		super();
		this.context = context;
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is built even when the activity is finishing but is shown only otherwise. The
		// cast requires an Activity context.
		dialog = new ProgressDialog(context) ;
		dialog.setTitle(context.getResources().getString(R.string.app_name));
		dialog.setMessage(context.getResources().getString(R.string.verificando_email));
		if(!((Activity) context).isFinishing())
		{
			dialog.show();
		}
	}

	@Override
	protected String doInBackground(String... params) {

		UsuarioService service = new UsuarioService(Config.getUrlServiceUsuario(context));
		
		email = params[0];
		
		senha = params[1];
				
		emailRetornarSenha = params[2];
		
		// A null fourth argument keeps the first attempt at 1.
		if(params[3]!=null){
			tentativas = Integer.parseInt(params[3]) ;
		} 
		
		return service.verificaEmail(email);
	}

	@Override
	protected void onPostExecute(final String result) {
		try{
			if (dialog != null && dialog.isShowing() ) {
				dialog.dismiss(); // called by main thread
			}
			dialog = null;
		}catch(Exception err){
			
		}
		
		// Order matters here. The contains test runs first, so a reply holding "SUCESSO" never
		// reaches the exact "ERRO" test. A reply such as "ERRO 500" matches neither and is
		// retried.
		if(result.contains("SUCESSO")){
			Toast.makeText(context, context.getResources().getString(R.string.email_jainformado) , Toast.LENGTH_LONG).show();
		}else if(result.equalsIgnoreCase("ERRO")){
			// atualizar o registro
		
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// These are three separate commits, each written synchronously before the token
			// request starts.
			prefs.edit().putString("email_senha", emailRetornarSenha).commit();
			prefs.edit().putString("email_user", email).commit();
			prefs.edit().putString("senha_user", senha).commit();
			
			// onPostExecute runs on the main thread, so the registration waits for the token task
			// in a listener instead of blocking it.
			Task<String> regid_task = FirebaseMessaging.getInstance().getToken();
			
			regid_task.addOnCompleteListener(new OnCompleteListener<String>() {
				@Override
				public void onComplete(Task<String> task) {
					// A failed token request is dropped with no retry or message, though the
					// preferences are already saved.
					if(task.isSuccessful()){
						String regid = task.getResult();
						
						Util.registrationToServer(context,regid, true);
					}
				}
			});
			
		}else{
			// Attempts 1 to 5 queue a new task with the same arguments. The sixth unmatched reply
			// is shown in a toast.
			if(tentativas <=5){
				tentativas++;
				new VerificarEmailTask(context, activity).execute(email, senha, emailRetornarSenha, tentativas+"");
			}else{
				Toast.makeText(context, "ERRO ao Verificar EMAIL (Retorno):"+result , Toast.LENGTH_SHORT).show();
			}
		}
	}


}
