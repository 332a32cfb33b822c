/*
 * Fetches the version the user web service records for an email and compares it with the running
 * version, retrying on errors for up to six attempts. When the two differ, it starts
 * AtualizarVersaoTask to report the running version. Otherwise it shows the matching version in a
 * toast.
 */
package br.com.galdavio.android.antifurtow.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.galdavio.android.antifurtow.webservice.Config;
import br.com.galdavio.android.antifurtow.webservice.UsuarioService;

public class VerificarVersaoTask extends AsyncTask<String, Void, String>{
	
	private Context context;
	private int tentativas =1;
	private AppCompatActivity activity;
	private String email;
	private String versaoAtual;
    
	public VerificarVersaoTask(Context context, AppCompatActivity activity) {
		super();
		this.context = context;
		this.activity = activity;
	} 

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {
		 UsuarioService service = new UsuarioService(Config.getUrlServiceUsuario(context));
		 
		email = params[0];
		versaoAtual = params[1];
		
		if(params[2]!=null){
			tentativas = Integer.parseInt(params[2]) ;
		}
		
		return service.getVersao(email);

	}

	@Override
	protected void onPostExecute(String result) {
		
		// Any reply containing "ERRO" counts as a failure. Everything else is taken as the stored
		// version.
		if(result.contains("ERRO")){ 
 
			if(tentativas <=5){
				tentativas++;
				new VerificarVersaoTask(context, activity).execute(email,versaoAtual, tentativas+"");
			}else{
				Toast.makeText(context, "ERRO ao Verificar Versão (Retorno):"+result , Toast.LENGTH_SHORT).show();
			}
		}else{
			// The comparison ignores case, so "1.0A" and "1.0a" count as the same version.
			if(!result.equalsIgnoreCase(versaoAtual)){
				// The current attempt count is handed on. For example, a check that succeeded on
				// attempt 3 starts the update at 3, which leaves it only attempts 4 to 6 as
				// retries.
				new AtualizarVersaoTask(context).execute(email, versaoAtual, tentativas+"");
			}else{
				Toast.makeText(context, "Versão Atualizada:"+result , Toast.LENGTH_SHORT).show();
			}
			
		}

	}


}
