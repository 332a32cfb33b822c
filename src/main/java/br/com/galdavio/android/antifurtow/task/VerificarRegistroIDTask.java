/*
 * Asks the user web service for the registration ID it holds for this device and account, and
 * compares it with the one stored locally. A different ID starts a task to update the
 * registration. An equal one shows a notice and moves on to the version check, which also runs
 * after the sixth failed attempt. Errors retry with the next attempt number as the fifth argument.
 */
package br.com.galdavio.android.antifurtow.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.galdavio.android.antifurtow.R;
import br.com.galdavio.android.antifurtow.util.AndroidSystemUtil;
import br.com.galdavio.android.antifurtow.webservice.Config;
import br.com.galdavio.android.antifurtow.webservice.UsuarioService;

public class VerificarRegistroIDTask extends AsyncTask<String, Void, String>{
	
	private Context context;
	private AppCompatActivity activity;
	private int tentativas =1;
	
	private String deviceId;
	private String contaEmailDispositivo;
	private String versaoApp;
	private String email;

    
	public VerificarRegistroIDTask(Context context, AppCompatActivity activity) {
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

		deviceId = params[0];
		contaEmailDispositivo = params[1];
		email = params[2];
		versaoApp = params[3];
		
		if(params[4]!=null){
			tentativas = Integer.parseInt(params[4]) ;
		} 
		

		return service.getRegistroDispositivo(deviceId,
			contaEmailDispositivo, "LITE");

	}

	@Override
	protected void onPostExecute(String result) {

		// Any reply without "ERRO" is taken as the registration ID held by the server.
		if(!result.contains("ERRO")){
			String regId = AndroidSystemUtil.getRegistrationId(context);
			
			  // The comparison ignores case. On a mismatch, the version check is not started from
			  // here.
			  if(!result.equalsIgnoreCase(regId)){
				
				new AtualizarRegistro_ID_GCMTask(context).execute();
			}else{

				Toast.makeText(context, context.getResources().getString(R.string.registro_funcionando) , Toast.LENGTH_SHORT).show();

				new VerificarVersaoTask(context, activity).execute(email, versaoApp, "1");
			}

		}else{

			if(tentativas <=5){
				tentativas++;
				new VerificarRegistroIDTask(context, activity).execute(deviceId, contaEmailDispositivo, email, versaoApp, tentativas+"");
			}else{
				Toast.makeText(context, "ERRO ao Verificar registro (Retorno):"+result , Toast.LENGTH_SHORT).show();
				// The version check still starts after the retries run out, with its own counter
				// reset to "1".
				new VerificarVersaoTask(context, activity).execute(email, versaoApp, "1");
			}
		}

	}


}
