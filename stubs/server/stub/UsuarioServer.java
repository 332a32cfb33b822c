/*
 * Stand-in for the urn:UsuarioService SOAP server (the real one can't be had here), on the JDK's
 * own HTTP server. It holds accounts and devices in memory and answers every operation that the
 * app's UsuarioService sends from what it holds; the e-mails it is asked to send are printed.
 * Run: java stub.UsuarioServer <port> [senderId]; tests start it in-process.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class UsuarioServer {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** An account: e-mail, password, app version and its numeric id. */
	public static class Conta {
		public String email, senha, versao, emailSenha;
		public int id;
	}

	/** A device: its account, registration id, e-mail for alerts, last location and details. */
	public static class Dispositivo {
		public String deviceId, email, registrationId, emailVinculado, emailSenha;
		public String latitude, longitude, accuracy, tipo, datahora;
		public final Map<String, String> dados = new HashMap<>();
	}

	public final Map<String, Conta> contas = new HashMap<>();
	public final Map<String, Dispositivo> dispositivos = new HashMap<>();
	/** Each e-mail sent: to, subject, text. */
	public final List<String[]> emails = new ArrayList<>();
	private final String senderId;
	private final HttpServer http;
	private int proximoId = 1;

	public UsuarioServer(int port, String senderId) throws IOException {
		this.senderId = senderId;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::atender);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		UsuarioServer server = new UsuarioServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "0");
		System.out.println("urn:UsuarioService on http://127.0.0.1:" + server.getPort() + "/");
	}

	private void atender(HttpExchange ex) throws IOException {
		int status = 200;
		String corpo;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element body = (Element) f.newDocumentBuilder().parse(ex.getRequestBody())
					.getElementsByTagNameNS(ENV, "Body").item(0);
			Element op = elemento(body.getFirstChild());
			Map<String, String> p = new HashMap<>();
			for (Element e = elemento(op.getFirstChild()); e != null; e = elemento(e.getNextSibling())) {
				p.put(e.getLocalName(), "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))
						? null : e.getTextContent());
			}
			String valor;
			synchronized (this) {
				valor = responder(op.getLocalName(), p);
			}
			corpo = "<ns1:" + op.getLocalName() + "Response xmlns:ns1=\"urn:UsuarioService\"><return>" + xml(valor)
					+ "</return></ns1:" + op.getLocalName() + "Response>";
		} catch (Exception e) {
			status = 500;
			corpo = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + xml(String.valueOf(e.getMessage()))
					+ "</faultstring></soapenv:Fault>";
		}
		byte[] resposta = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + ENV
				+ "\"><soapenv:Body>" + corpo + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, resposta.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(resposta);
		}
	}

	private String responder(String operacao, Map<String, String> p) {
		switch (operacao) {
		case "servidorOnLine":
			return "ONLINE: " + contas.size() + " contas, " + dispositivos.size() + " dispositivos";
		case "getSenderID":
			return senderId;
		case "verificaEmail":
		case "loginMobile": {
			Conta c = contas.get(p.get("email"));
			boolean ok = c != null && (operacao.equals("verificaEmail") || c.senha.equals(p.get("senha")));
			return ok ? "SUCESSO" : "ERRO";
		}
		case "getVersao": {
			Conta c = contas.get(p.get("email"));
			return c == null ? "ERRO: e-mail desconhecido" : c.versao;
		}
		case "atualizarVersao2": {
			Conta c = contas.get(p.get("email"));
			if (c == null) return "ERRO: e-mail desconhecido";
			c.versao = p.get("versaoApp");
			return "SUCESSO";
		}
		case "registrar2":
		case "registrarCompleto2": {
			Conta c = contas.computeIfAbsent(p.get("email"), e -> new Conta());
			if (c.id == 0) c.id = proximoId++;
			c.email = p.get("email");
			c.senha = p.get("senha");
			if (p.containsKey("versao")) c.versao = p.get("versao");
			if (p.containsKey("emailSenha")) c.emailSenha = p.get("emailSenha");
			if (p.containsKey("deviceId")) {
				Dispositivo d = dispositivos.computeIfAbsent(p.get("deviceId"), id -> new Dispositivo());
				d.deviceId = p.get("deviceId");
				d.email = c.email;
				d.emailSenha = c.emailSenha;
				d.dados.putAll(p);
			}
			for (Dispositivo d : dispositivos.values()) {
				if (c.email.equals(d.email)) {
					d.registrationId = p.get("idRegistro");
					d.emailVinculado = p.get("emailVinculado");
				}
			}
			return "SUCESSO: " + c.id;
		}
		case "excluir": {
			int id = Integer.parseInt(p.get("id"));
			boolean removida = contas.values().removeIf(c -> c.id == id);
			return removida ? "SUCESSO" : "ERRO: conta desconhecida";
		}
		case "getRegistroDispositivo2":
		case "verificaDispositivo2": {
			Dispositivo d = dispositivos.get(p.get("deviceID"));
			if (d == null) return "ERRO: dispositivo desconhecido";
			return operacao.equals("verificaDispositivo2") ? d.email : d.registrationId;
		}
		case "atualizaRegistroID_GCM_3":
		case "atualizaLocalizacao_3":
		case "atualizarDados_3":
		case "atualizarEmailSenha_3": {
			Dispositivo d = dispositivos.get(p.containsKey("deviceID") ? p.get("deviceID") : p.get("deviceId"));
			if (d == null) return "ERRO: dispositivo desconhecido";
			if (operacao.equals("atualizaRegistroID_GCM_3")) {
				d.registrationId = p.get("idRegistro");
			} else if (operacao.equals("atualizaLocalizacao_3")) {
				d.latitude = p.get("latitude");
				d.longitude = p.get("longitude");
				d.accuracy = p.get("accuracy");
				d.tipo = p.get("tipo");
				d.datahora = p.get("datahora");
			} else if (operacao.equals("atualizarEmailSenha_3")) {
				d.emailSenha = p.get("emailSenha");
			} else {
				d.dados.putAll(p);
			}
			return "SUCESSO";
		}
		case "enviarEmail":
			emails.add(new String[] { p.get("para"), p.get("assunto"), p.get("texto") });
			System.out.println("E-mail para: " + p.get("para") + "\nAssunto: " + p.get("assunto") + "\n" + p.get("texto"));
			return "SUCESSO";
		default:
			throw new IllegalArgumentException("operação desconhecida: " + operacao);
		}
	}

	/** The first element among n and the siblings that follow it, or null. */
	private static Element elemento(Node n) {
		for (Node c = n; c != null; c = c.getNextSibling()) {
			if (c instanceof Element) return (Element) c;
		}
		return null;
	}

	private static String xml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
