/*
 * Reports the app version for an email to the user web service in the background, with a
 * cancelable progress dialog while it runs and a toast with the outcome. A reply containing
 * "SUCESSO" ends the chain. Any other reply starts a new task with the next attempt number as the
 * third argument.
 */
package br.com.galdavio.android.antifurtow.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.galdavio.android.antifurtow.R;
import br.com.galdavio.android.antifurtow.webservice.Config;
import br.com.galdavio.android.antifurtow.webservice.UsuarioService;

public class AtualizarVersaoTask extends AsyncTask<String, Void, String>{

	private Context context;
	private ProgressDialog dialog;
	private int tentativas = 1;

	private String email;
	private String versaoApp;

	public AtualizarVersaoTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		if(!((Activity) context).isFinishing())
		{
			dialog = ProgressDialog.show(context, context.getResources().getString(R.string.aguarde), "Atualizando versão no servidor.", false, true);

		}
	}

	@Override
	protected String doInBackground(String... params) {

		UsuarioService service = new UsuarioService(Config.getUrlServiceUsuario(context));

		email = params[0];
		
		versaoApp = params[1];
		
		// A null third argument leaves the attempt at 1. A caller can pass a higher starting
		// number, which leaves fewer retries.
		if(params[2]!=null){
			tentativas = Integer.parseInt(params[2]) ;
		}

		return service.atualizarVersao(email, versaoApp);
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
			Toast.makeText(context, "Versão Atualizada com sucesso." , Toast.LENGTH_SHORT).show();
		}else{
			// For example, a chain started at "1" runs attempts 2 to 6 on failures, and the sixth
			// failure shows the reply in a toast.
			if(tentativas <=5){
				tentativas++;
				new AtualizarVersaoTask(context).execute(email, versaoApp, tentativas+"");
			}else{
				Toast.makeText(context, "ERRO ao Atualizar Versão (Retorno):"+result , Toast.LENGTH_SHORT).show();
			}
		}
	}


}
