// Stand-in for the NuCore server (the game's own server behind com.zenlelor.nusdk), here its
// PushNotification module: a small HTTP server on 127.0.0.1 that decrypts each request's data
// parameter with the game key (AES/CBC under the key's MD5, IV first, URL-safe Base64), keeps the
// last action (enable/disable) per DevToken, answers and prints what it received.
// Run: java -cp target/classes:target/test-classes com.vellafen.host.NuCoreServer [port] [game key]
package com.vellafen.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class NuCoreServer {
	public final Map<String, String> tokens = new ConcurrentHashMap<>();
	private final HttpServer server;
	private final SecretKeySpec key;

	public NuCoreServer(int port, String gameKey) throws Exception {
		key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(gameKey.getBytes(StandardCharsets.UTF_8)), "AES");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/nucore/PushNotification", this::push);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void push(HttpExchange ex) throws IOException {
		int code = 400;
		String body;
		try {
			byte[] raw = Base64.getUrlDecoder().decode(params(ex.getRequestURI().getRawQuery()).get("data"));
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(raw, 0, 16));
			Map<String, String> p = params(new String(c.doFinal(raw, 16, raw.length - 16), StandardCharsets.UTF_8));
			String action = p.get("action"), token = p.get("DevToken");
			System.out.println("NuCore push: " + p + " headers " + ex.getRequestHeaders().entrySet());
			if (token != null && (action.equals("enable") || action.equals("disable"))) {
				tokens.put(token, action);
				code = 200;
				body = "{\"status\":\"ok\",\"action\":\"" + action + "\"}";
			} else {
				body = "{\"status\":\"error\",\"reason\":\"bad action or token\"}";
			}
		} catch (Exception e) {
			System.out.println("NuCore push: cannot read " + ex.getRequestURI() + ": " + e);
			body = "{\"status\":\"error\",\"reason\":\"cannot decrypt\"}";
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static Map<String, String> params(String query) {
		Map<String, String> m = new HashMap<>();
		for (String kv : query.split("&")) {
			int i = kv.indexOf('=');
			m.put(kv.substring(0, i), kv.substring(i + 1));
		}
		return m;
	}

	public static void main(String[] args) throws Exception {
		new NuCoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 18089,
				args.length > 1 ? args[1] : com.zenlelor.namcoworks.main.s_NuCoreSecretKey);
		System.out.println("NuCore stand-in on 127.0.0.1, /nucore/PushNotification");
	}
}
