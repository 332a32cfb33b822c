/*
 * Runs in the background for a Service that holds a wake lock. It registers a latitude, longitude
 * and accuracy with the user web service, then builds a localized message with a map link and
 * mails it to the given address. The nine string arguments are copied into fields so that a failed
 * attempt can be queued again with the same data and the next attempt number. Preferences record
 * whether a GPS or a network location was sent.
 */
package br.com.galdavio.android.antifurtow.task;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import br.com.galdavio.android.antifurtow.R;
import br.com.galdavio.android.antifurtow.webservice.Config;
import br.com.galdavio.android.antifurtow.webservice.UsuarioService;

/**
 * Records the location on the server and emails a link to it. The given service is stopped and
 * the wake lock released when the last attempt finishes.
 */
public class EnviarLocalizacaoTask extends AsyncTask<String, Void, String>{

	private Context context;
	/**
	 * Attempt number, from 1 to 6, read from the eighth argument. At 6 the email goes out even if
	 * the registration failed.
	 */
	private int tentativas =1;

	private String latitude;
	private String longitude;
	private String precisao;
	private String contaEmailDispositivo;
	private String deviceId;
	private String emailParaEnviar;
	private String via;
	private String versaoApp;
	private String resultEmail = "ERRO";

	private Service service;
	private PowerManager.WakeLock wakeLock;

	public EnviarLocalizacaoTask(Context context, Service service, PowerManager.WakeLock wakeLock) {
		super();
		this.context = context;
		this.service = service;
		this.wakeLock = wakeLock;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {

		UsuarioService usuarioService = new UsuarioService(Config.getUrlServiceUsuario(context));

		latitude = params[0];
		longitude = params[1];
		precisao = params[2];
		contaEmailDispositivo = params[3];

		deviceId = params[4];

		emailParaEnviar = params[5]; 

		via = params[6];
		
		if(params[7]!=null){
			tentativas = Integer.parseInt(params[7]) ;
		}
		
		versaoApp = params[8];
		
		// The accuracy is parsed to a float for the server call but kept as a string for the
		// message. A non-numeric value throws here, before anything is sent.
		float precisaoF = Float.parseFloat(precisao);

		//registrando a localizacao
		String result = usuarioService.atualizaLocalizacao(deviceId, contaEmailDispositivo, "LITE", latitude, longitude, precisaoF, via,
				versaoApp);

		String assunto = context.getResources().getString(R.string.app_name)+" ...";
		String corpo = "";
		// The opening line depends on via: "REDE" and "GPS", in any case, each get their own line,
		// and any other value gets none.
		if(via.equalsIgnoreCase("REDE")){
			corpo =context.getResources().getString(R.string.localizado_via_rede)+"\n \n" ;
		}else if(via.equalsIgnoreCase("GPS")){
			corpo =context.getResources().getString(R.string.localizado_via_gps)+"\n \n ";
		}
		// For example, latitude -23.5, longitude -46.6 and accuracy 20 put g=-23.5,-46.6 and p=20
		// into the link query.
		corpo += "https://www.locator.example/localizacao.html"+"?g="+latitude+","+longitude+"&p="+precisao;
		
		corpo += "\n "+context.getResources().getString(R.string.precisao_metros)+" "+precisao;

		corpo += " \n  \n  "+"site: https://www.locator.example"
				+" \n "+"curta: https://www.facebook.com/LocatorApp"
				+" \n "+"siga : https://twitter.com/LocatorApp";
		
		// The email is sent after a successful registration or on the sixth and last attempt, so
		// the location still reaches the address when the server never confirms. The method
		// returns the registration reply, not the mail reply.
		if(result.contains("SUCESSO") || tentativas==6){
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			
			resultEmail = usuarioService.enviarEmail(emailParaEnviar, assunto, "", corpo);
			
			if(via.equalsIgnoreCase("GPS")){
				// The flag is set whether or not the mail service reported success.
				prefs.edit().putBoolean("enviou_localizacao_gps", true).commit();
			}else if(via.equalsIgnoreCase("REDE")){
				prefs.edit().putBoolean("enviou_localizacao_rede", true).commit();
			}
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(String result) {

		// A success needs no extra step and falls through to stopping the service.
		if(result.contains("SUCESSO")){
			
		}else{
			if(tentativas <=5){
				tentativas++;
				// The retry reuses the same service and wake lock, and stops and releases them.
				new EnviarLocalizacaoTask(context, service, wakeLock).execute(latitude,
						longitude, precisao,
						contaEmailDispositivo,
						deviceId,
						emailParaEnviar, via, tentativas+"", versaoApp);
				return;
			}else{
				Toast.makeText(context, "ERRO ao Atualizar localização (Retorno):"+result , Toast.LENGTH_SHORT).show();
			}
		}

		// Runs once no retry is queued: after a success or the last attempt.
		service.stopSelf();

		// A null lock is allowed, and any error from release is ignored so the callback ends
		// quietly.
		if(wakeLock!=null){
			try{wakeLock.release();}catch (Throwable th) {}
		}

	}


}
