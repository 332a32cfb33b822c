/*
 * Sends the app's requests to a SOAP 1.1 service in the urn:UsuarioService namespace and hands
 * each reply back as a string. Each public method builds a SoapObject whose operation name and
 * properties are fixed in code, places it in a SoapSerializationEnvelope, and sends it through a
 * new AntiFurtoHttpTransport pointed at the constructor's url. It then turns
 * envelope.getResponse() into a string. The only shared state is the final url, so the class
 * itself needs no particular order of calls. Methods use one of two failure styles: most catch
 * IOException and XmlPullParserException and return text starting with "ERRO: ", while
 * apagarRegistro, the four-argument registrar, servidorOnLine and loginMobile declare those
 * exceptions and let them reach the caller.
 */
package br.com.galdavio.android.antifurtow.webservice;

import android.content.Context;
import android.util.Log;

import br.com.galdavio.android.antifurtow.util.Util;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An instance holds only the endpoint address; each method opens and discards its own transport,
 * so no connection or response carries over between calls.
 */
public class UsuarioService {
	/**
	 * Log tag shared by every Log.i call in this class.
	 */
	private static final String TAG = "ID";
	/**
	 * Endpoint address given to each new transport; it is final, so it stays fixed for the life of
	 * the instance.
	 */
	private final String url;

	public UsuarioService(String url) {
		this.url = url;
	}

	/**
	 * Sends getSenderID with no properties and returns the reply's string form; on a transport or
	 * parse failure it returns an "ERRO: " string instead of throwing, so callers must check for
	 * that prefix.
	 */
	public String getSenderID() {
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		String SOAP_ACTION = "";
		// Starting at "" rather than null lets the catch blocks call toString safely. The
		// assignment from getResponse happens only after that call returns, and nothing later in
		// the try throws these exceptions, so inside a catch the value is still "". The result is
		// therefore "ERRO: " plus the exception message, or "ERRO: null" when the message is null.
		Object retorno = "";
		try {
			request = new SoapObject("urn:UsuarioService", "getSenderID");

			// VER11 selects a SOAP 1.1 envelope; setOutputSoapObject must run before call, because
			// the transport sends whatever outgoing object the envelope holds at that moment.
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			Log.i(TAG, "Chamando WebService: " + url);
			// A new transport is built per request, so no connection state is reused across
			// methods.
			AntiFurtoHttpTransport httpTransport = new AntiFurtoHttpTransport(url);
			httpTransport.call(SOAP_ACTION, envelope);
			// getResponse reads the body that call has just parsed; in ksoap2 a SOAP fault
			// surfaces as SoapFault, a subclass of IOException, so server-side faults end up in
			// the first catch.
			retorno = envelope.getResponse();
			Log.i(TAG, "Sender ID: " + retorno);

		} catch (IOException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		}
		return retorno.toString();
	}

	/**
	 * Asks the getVersao operation about the given email and returns the reply text, or an "ERRO:
	 * " string on failure.
	 */
	public String getVersao(String email) {
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		Object retorno = "";
		try {
			String SOAP_ACTION = "";
			request = new SoapObject("urn:UsuarioService", "getVersao");
			// Property names are sent as child elements of the operation in the order added, so
			// they must match the service's parameter names exactly.
			request.addProperty("email", email);

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			Log.i(TAG, "Chamando WebService: " + url);
			AntiFurtoHttpTransport httpTransport = new AntiFurtoHttpTransport(url);
			httpTransport.call(SOAP_ACTION, envelope);
			retorno = envelope.getResponse();
			Log.i(TAG, "Versao: " + retorno);

		} catch (IOException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		}
		return retorno.toString();
	}

	/**
	 * Calls atualizarVersao2 with the email, the app version and the device model, and returns the
	 * reply or an "ERRO: " string.
	 */
	public String atualizarVersao(String email, String versaoApp) {
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		Object retorno = "";
		try {
			String SOAP_ACTION = "";
			request = new SoapObject("urn:UsuarioService", "atualizarVersao2");
			request.addProperty("email", email);
			request.addProperty("versaoApp", versaoApp);
			// Build.MODEL is read on the device at call time, so the caller does not pass the
			// model.
			request.addProperty("modelo", android.os.Build.MODEL);

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			Log.i(TAG, "Chamando WebService: " + url);
			AntiFurtoHttpTransport httpTransport = new AntiFurtoHttpTransport(url);
			httpTransport.call(SOAP_ACTION, envelope);
			retorno = envelope.getResponse();
			Log.i(TAG, "Atualizar Versao: " + retorno);

		} catch (IOException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		}
		return retorno.toString();
	}

	/**
	 * Sends one email to verificaEmail and returns the reply text, or "ERRO: " plus the exception
	 * message on failure.
	 */
	public String verificaEmail(String email) {
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		Object retorno = "";
		try {
			String SOAP_ACTION = "";
			request = new SoapObject("urn:UsuarioService", "verificaEmail");
			request.addProperty("email", email);

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			Log.i(TAG, "Chamando WebService: " + url);
			AntiFurtoHttpTransport httpTransport = new AntiFurtoHttpTransport(url);
			httpTransport.call(SOAP_ACTION, envelope);
			retorno = envelope.getResponse();
			Log.i(TAG, "Registrar: " + retorno);

		} catch (IOException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		}
		return retorno.toString();
	}

	/**
	 * Sends the excluir operation with the given id; unlike the catching methods, it declares the
	 * exceptions, so a network failure or a SOAP fault reaches the caller instead of becoming an
	 * "ERRO: " string.
	 */
	public String apagarRegistro(int id) throws IOException, XmlPullParserException {
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		String SOAP_ACTION = "";
		Object retorno = "";

		request = new SoapObject("urn:UsuarioService", "excluir");
		// The id is added as an int, so the envelope serializes it as an integer rather than as
		// text.
		request.addProperty("id", id);

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);

		Log.i(TAG, "Chamando WebService: " + url);
		AntiFurtoHttpTransport httpTransport = new AntiFurtoHttpTransport(url);
		httpTransport.call(SOAP_ACTION, envelope);
		retorno = envelope.getResponse();
		Log.i(TAG, "Registrar: " + retorno);

		return retorno.toString();
	}

	/**
	 * Calls registrar2 with the credentials, registration id, linked email and device model;
	 * IOException, XmlPullParserException and SoapFault all propagate to the caller.
	 */
	public String registrar(String email, String senha, String idRegistro, String emailVinculado)	throws IOException, XmlPullParserException {
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		String SOAP_ACTION = "";
		Object retorno = "";

		request = new SoapObject("urn:UsuarioService", "registrar2");
		request.addProperty("email", email);
		request.addProperty("senha", senha);
		request.addProperty("idRegistro", idRegistro);
		request.addProperty("emailVinculado", emailVinculado);
		request.addProperty("modelo", android.os.Build.MODEL);

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);

		Log.i(TAG, "Chamando WebService: " + url);
		AntiFurtoHttpTransport httpTransport = new AntiFurtoHttpTransport(url);
		httpTransport.call(SOAP_ACTION, envelope);
		retorno = envelope.getResponse();
		Log.i(TAG, "Registrar: " + retorno);

		return retorno.toString();
	}

	//Enviar Registro Completo para o Servidor AntiFurtoW
	public String registrar(Context context, String email, String senha, String idRegistro, String emailSenha, String nroTelefone, String deviceId,	String simSerialNumber, String networkOperatorName, String androidID, String versao, String codigo, String bateria, String emailVinculado, String modelo, String lingua, String versaoAndroid) {
		// Sends the full device record to registrarCompleto2 and returns the reply, or an "ERRO: "
		// string on IOException or XmlPullParserException; unchecked exceptions thrown while the
		// properties are built are not caught.
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		Object retorno = "";
		try {
			String SOAP_ACTION = "";
			request = new SoapObject("urn:UsuarioService", "registrarCompleto2");
			// codigo is parsed to int before sending; a null or non-numeric value such as "12a"
			// throws NumberFormatException, which neither catch handles, so it reaches the caller
			// before any network call.
			request.addProperty("codigo", Integer.parseInt(codigo));
			request.addProperty("email", email);
			request.addProperty("senha", senha);
			request.addProperty("idRegistro", idRegistro);
			// The app property is fixed to "LITE" whatever the caller supplies elsewhere.
			request.addProperty("app", "LITE");
			request.addProperty("versao", versao);
			request.addProperty("datahora", Util.getDateTime());
			// Null phone number, SIM serial and operator name are sent as "", so these three
			// properties always carry a string.
			request.addProperty("nroTelefone", nroTelefone != null ? nroTelefone : "");
			// An empty deviceId is replaced by androidID: with deviceId "" and androidID "abc" the
			// property is "abc". A null deviceId throws NullPointerException here, which is not
			// caught.
			request.addProperty("deviceId", deviceId.equals("") ? androidID : deviceId);
			request.addProperty("simSerialNumber", simSerialNumber != null ? simSerialNumber : "");
			request.addProperty("networkOperatorName", networkOperatorName != null ? networkOperatorName : "");
			request.addProperty("modelo", modelo);
			request.addProperty("lingua", lingua);
			request.addProperty("bateria", bateria);
			request.addProperty("versaoAndroid", versaoAndroid);
			request.addProperty("emailVinculado", emailVinculado);
			request.addProperty("emailSenha", emailSenha);

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			Log.i(TAG, "Chamando WebService: " + url);
			AntiFurtoHttpTransport httpTransport = new AntiFurtoHttpTransport(url);
			httpTransport.call(SOAP_ACTION, envelope);
			retorno = envelope.getResponse();
			Log.i(TAG, "Registrar: " + retorno);

		} catch (IOException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		}
		return retorno.toString();
	}

	//Enviar o ID do GCM para o Android User no AntiFurtoW
	public String atualizaRegistroID_GCM(String deviceID, String emailVinculado, String aplicativo, String idRegistro, String versaoApp) {
		// Sends the registration id with device, linked email, version and model to
		// atualizaRegistroID_GCM_3, returning the reply or an "ERRO: " string.
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		Object retorno = "";
		try {
			String SOAP_ACTION = "";
			request = new SoapObject("urn:UsuarioService", "atualizaRegistroID_GCM_3");
			request.addProperty("deviceID", deviceID);
			request.addProperty("emailVinculado", emailVinculado);
			// The aplicativo property is always sent as "LITE".
			request.addProperty("aplicativo", "LITE");
			request.addProperty("idRegistro", idRegistro);
			request.addProperty("versaoApp", versaoApp);
			request.addProperty("modelo", android.os.Build.MODEL);

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			Log.i(TAG, "Chamando WebService: " + url);
			AntiFurtoHttpTransport httpTransport = new AntiFurtoHttpTransport(url);
			httpTransport.call(SOAP_ACTION, envelope);
			retorno = envelope.getResponse();
			Log.i(TAG, "Atualiza Registro C2DM: " + retorno);

		} catch (IOException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		}
		return retorno.toString();
	}

	/**
	 * Reports a position to atualizaLocalizacao_3 together with the Util.getDateTime() value at
	 * send time, then returns the reply or an "ERRO: " string.
	 */
	public String atualizaLocalizacao(String deviceID, String emailVinculado, String aplicativo, String latitude, String longitude, float accuracy, String tipo, String versaoApp) {
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		Object retorno = "";
		try {
			String SOAP_ACTION = "";
			request = new SoapObject("urn:UsuarioService", "atualizaLocalizacao_3");
			request.addProperty("deviceID", deviceID);
			request.addProperty("emailVinculado", emailVinculado);
			request.addProperty("aplicativo", "LITE");
			// Latitude and longitude are passed through as the caller's strings without parsing or
			// range checks.
			request.addProperty("latitude", latitude);
			request.addProperty("longitude", longitude);
			request.addProperty("datahora", Util.getDateTime());
			// The float accuracy is sent as text, so 12.5f becomes "12.5".
			request.addProperty("accuracy", String.valueOf(accuracy));
			request.addProperty("tipo", tipo);
			request.addProperty("versaoApp", versaoApp);
			request.addProperty("modelo", android.os.Build.MODEL);

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			Log.i(TAG, "Chamando WebService: " + url);
			AntiFurtoHttpTransport httpTransport = new AntiFurtoHttpTransport(url);
			httpTransport.call(SOAP_ACTION, envelope);
			retorno = envelope.getResponse();
			Log.i(TAG, "Atualiza Localizacao Server: " + retorno);

		} catch (IOException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		}
		return retorno.toString();
	}

	/**
	 * Sends a parameterless servidorOnLine request; failures propagate as exceptions, so a caller
	 * can treat any thrown exception as the server being unreachable or faulting.
	 */
	public String servidorOnLine() throws IOException, XmlPullParserException {
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		String SOAP_ACTION = "";
		Object retorno = "";

		request = new SoapObject("urn:UsuarioService", "servidorOnLine");

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);

		Log.i(TAG, "Chamando WebService: " + url);
		AntiFurtoHttpTransport httpTransport = new AntiFurtoHttpTransport(url);
		httpTransport.call(SOAP_ACTION, envelope);
		retorno = envelope.getResponse();
		Log.i(TAG, "Retorno Servidor OnLine : "	+ retorno);

		return retorno.toString();
	}

	/**
	 * Asks verificaDispositivo2 about the device and linked email, with aplicativo fixed to "LITE"
	 * and the model appended, and returns the reply or an "ERRO: " string.
	 */
	public String verificaDispositivo(String deviceID,String emailVinculado,String aplicativo) {
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		Object retorno = "";
		try {
			String SOAP_ACTION = "";
			request = new SoapObject("urn:UsuarioService", "verificaDispositivo2");
			request.addProperty("deviceID", deviceID);
			request.addProperty("emailVinculado", emailVinculado);
			request.addProperty("aplicativo", "LITE");
			request.addProperty("modelo", android.os.Build.MODEL);

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			Log.i(TAG, "Chamando WebService: " + url);
			AntiFurtoHttpTransport httpTransport = new AntiFurtoHttpTransport(url);
			httpTransport.call(SOAP_ACTION, envelope);
			retorno = envelope.getResponse();
			Log.i(TAG, "Retorno Verifica Dispositivo : " + retorno);

		} catch (IOException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		}

		return retorno.toString();
	}

	/**
	 * Calls loginMobile with only email and senha as properties; exceptions propagate to the
	 * caller.
	 */
	public String loginMobile(String email, String senha, String nroTelefone, String deviceId) throws IOException, XmlPullParserException {
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		String SOAP_ACTION = "";
		Object retorno = "";

		request = new SoapObject("urn:UsuarioService", "loginMobile");
		request.addProperty("email", email);
		request.addProperty("senha", senha);

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);

		Log.i(TAG, "Chamando WebService: " + url);
		AntiFurtoHttpTransport httpTransport = new AntiFurtoHttpTransport(url);
		httpTransport.call(SOAP_ACTION, envelope);
		retorno = envelope.getResponse();
		Log.i(TAG, "Retorno Verifica Dispositivo : " + retorno);

		return retorno.toString();
	}

	/**
	 * Queries getRegistroDispositivo2 for the device and linked email and returns the reply text,
	 * or an "ERRO: " string on failure.
	 */
	public String getRegistroDispositivo(String deviceID, String emailVinculado, String aplicativo) {
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		Object retorno = "";
		try {
			String SOAP_ACTION = "";
			request = new SoapObject("urn:UsuarioService", "getRegistroDispositivo2");
			request.addProperty("deviceID", deviceID);
			request.addProperty("emailVinculado", emailVinculado);
			request.addProperty("aplicativo", "LITE");
			request.addProperty("modelo", android.os.Build.MODEL);

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			Log.i(TAG, "Chamando WebService: " + url);
			AntiFurtoHttpTransport httpTransport = new AntiFurtoHttpTransport(url);
			httpTransport.call(SOAP_ACTION, envelope);
			retorno = envelope.getResponse();
			Log.i(TAG, "Retorno Verifica Dispositivo : " + retorno);

		} catch (IOException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		}
		// Only this method maps a null response to ""; the other methods call toString on the
		// response directly.
		return retorno != null ? retorno.toString() : "";
	}

	//Servico que possibilita o envio de email.
	public String enviarEmail(String para, String assunto, String conteudoHTML, String texto) {
		// Asks the service to send an email with a subject, HTML body and plain-text body, and
		// returns the reply or an "ERRO: " string.
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		Object retorno = "";
		try {
			String SOAP_ACTION = "";
			request = new SoapObject("urn:UsuarioService", "enviarEmail");
			request.addProperty("para", para);
			request.addProperty("assunto", assunto);
			request.addProperty("conteudoHTML", conteudoHTML);
			request.addProperty("texto", texto);

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			Log.i(TAG, "Chamando WebService: " + url);
			AntiFurtoHttpTransport httpTransport = new AntiFurtoHttpTransport(url);
			httpTransport.call(SOAP_ACTION, envelope);
			retorno = envelope.getResponse();
			Log.i(TAG, "Retorno Email : " + retorno);

		} catch (IOException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		}
		return retorno.toString();
	}

	//Atualiza dados do disposito Movel
	public String atualizarDados(Context context, String nroTelefone, String deviceId, String simSerialNumber,	String networkOperatorName, String aplicativo, String bateria, String contaEmailDispositivo, String versaoApp) {
		// Sends the device's current phone, SIM, operator, battery and account fields to
		// atualizarDados_3. Unlike the full registrar, it passes nulls through unchanged rather
		// than replacing them with "".
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		Object retorno = "";
		try {
			String SOAP_ACTION = "";
			request = new SoapObject("urn:UsuarioService", "atualizarDados_3");
			request.addProperty("nroTelefone", nroTelefone);
			request.addProperty("deviceId", deviceId);
			request.addProperty("simSerialNumber", simSerialNumber);
			request.addProperty("networkOperatorName", networkOperatorName);
			request.addProperty("aplicativo", "LITE");
			request.addProperty("bateria", bateria);
			request.addProperty("contaEmailDispositivo", contaEmailDispositivo);
			request.addProperty("versaoApp", versaoApp);
			request.addProperty("modelo", android.os.Build.MODEL);

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			Log.i(TAG, "Chamando WebService: " + url);
			AntiFurtoHttpTransport httpTransport = new AntiFurtoHttpTransport(url);
			httpTransport.call(SOAP_ACTION, envelope);
			retorno = envelope.getResponse();
			Log.i(TAG, "Retorno Email : " + retorno);

		} catch (IOException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		}
		return retorno.toString();
	}

	/**
	 * Sends the device account and the emailSenha value to atualizarEmailSenha_3, with aplicativo
	 * fixed to "LITE" and the model appended, and returns the reply or an "ERRO: " string.
	 */
	public String atualizarEmailSenha(Context context, String deviceId, String aplicativo, String contaEmailDispositivo, String emailSenha, String versaoApp) {
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		Object retorno = "";
		try {
			String SOAP_ACTION = "";
			request = new SoapObject("urn:UsuarioService", "atualizarEmailSenha_3");
			request.addProperty("deviceId", deviceId);
			request.addProperty("aplicativo", "LITE");
			request.addProperty("contaEmailDispositivo", contaEmailDispositivo);
			request.addProperty("emailSenha", emailSenha);
			request.addProperty("versaoApp", versaoApp);
			request.addProperty("modelo", android.os.Build.MODEL);

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			Log.i(TAG, "Chamando WebService: " + url);
			AntiFurtoHttpTransport httpTransport = new AntiFurtoHttpTransport(url);
			httpTransport.call(SOAP_ACTION, envelope);
			retorno = envelope.getResponse();
			Log.i(TAG, "Retorno Email : " + retorno);

		} catch (IOException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "ERRO: " + retorno.toString() + e.getMessage();
		}
		return retorno.toString();
	}

}
