package br.com.galdavio.android.antifurtow.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import br.com.galdavio.android.antifurtow.ComServidor;

import org.junit.Test;

import java.io.IOException;

/** The other web-service calls, and a server that can't be reached. */
public class UsuarioServiceTest extends ComServidor {

	@Test
	public void registroCurtoLoginEExclusao() throws Exception {
		UsuarioService service = new UsuarioService(Config.getUrlServiceUsuario(app));
		assertEquals("4711", service.getSenderID());
		String registro = service.registrar("ana@exemplo.com", "s3nha", "tok", CONTA);
		assertEquals("SUCESSO", service.loginMobile("ana@exemplo.com", "s3nha", ANDROID_ID, CONTA));
		assertEquals("ERRO", service.loginMobile("ana@exemplo.com", "outra", ANDROID_ID, CONTA));
		assertTrue(service.servidorOnLine().startsWith("ONLINE"));
		// The registration reply is "SUCESSO: <id>", so "SUCESSO: 1" gives 1.
		int id = Integer.parseInt(registro.replace("SUCESSO: ", ""));
		assertEquals("SUCESSO", service.apagarRegistro(id));
		assertEquals("ERRO", service.loginMobile("ana@exemplo.com", "s3nha", ANDROID_ID, CONTA));
	}

	@Test
	public void dispositivoConhecidoEDesconhecido() {
		UsuarioService service = new UsuarioService(Config.getUrlServiceUsuario(app));
		// Before registrar runs, the server holds no device under ANDROID_ID, so both calls answer
		// with ERRO.
		assertTrue(service.verificaDispositivo(ANDROID_ID, CONTA, "LITE").startsWith("ERRO"));
		assertTrue(service.atualizarDados(app, "", ANDROID_ID, "", "Op", "LITE", "80", CONTA, "1.0").startsWith("ERRO"));
		registrar("ana@exemplo.com", "s3nha", "tok");
		assertEquals("ana@exemplo.com", service.verificaDispositivo(ANDROID_ID, CONTA, "LITE"));
		assertEquals("SUCESSO", service.atualizarDados(app, "", ANDROID_ID, "", "Op", "LITE", "80", CONTA, "1.0"));
		// The server copies every request parameter into dados, so the "80" argument is found
		// under its parameter name.
		assertEquals("80", server.dispositivos.get(ANDROID_ID).dados.get("bateria"));
	}

	@Test
	public void servidorForaDoAr() {
		server.stop();
		UsuarioService service = new UsuarioService(Config.getUrlServiceUsuario(app));
		assertTrue(service.getVersao("ana@exemplo.com").startsWith("ERRO: "));
		assertThrows(IOException.class, () -> service.servidorOnLine());
	}
}
