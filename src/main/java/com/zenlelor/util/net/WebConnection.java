/*
 * Makes one HTTP GET on its own thread. Callers set encryption and headers, call sendRequest, then
 * waitForServerResponse, and only then read getResponseBody. request builds the final URL, adds
 * the stored headers and reads the whole body.
 */
package com.zenlelor.util.net;

import android.util.Base64;
import android.util.Log;

import com.zenlelor.namcoworks.main;
import com.zenlelor.nusdk.GameSettingsNuSdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One HTTP GET to a NuCore server. With encryption on, the query is sent as the single parameter
 * data: AES/CBC under the MD5 of the key, the IV first, URL-safe Base64 without padding.
 */
public class WebConnection
{
	private boolean m_bEncrypt = false;
	private String m_key;
	private final Map<String, String> m_headers = new HashMap<String, String>();
	private Thread m_thread;
	private String m_responseBody;

	public void enableEncryption(boolean enable)
	{
		m_bEncrypt = enable;
	}

	public void setEncryptionKey(String key)
	{
		m_key = key;
	}

	public void addUniteInitHeader()
	{
		m_headers.put("X-Company-Id", GameSettingsNuSdk.COMPANY_ID);
		m_headers.put("X-App-Name", GameSettingsNuSdk.APP_NAME);
		m_headers.put("X-Client-Id", GameSettingsNuSdk.CLIENT_ID);
		m_headers.put("X-Channel-Id", GameSettingsNuSdk.CHANNEL_ID);
		m_headers.put("X-App-Version", main.getAppVersion());
	}

	public void sendRequest(final String url)
	{
		// Each call starts a new thread and replaces m_thread, so waiting only covers the latest
		// request.
		m_thread = new Thread()
		{
			public void run()
			{
				m_responseBody = request(url);
			}
		};
		m_thread.start();
	}

	public void waitForServerResponse()
	{
		try
		{
			// join also makes the thread's write to m_responseBody visible here; waiting must
			// follow sendRequest, since m_thread is null before it.
			m_thread.join();
		}
		catch (InterruptedException e)
		{
			Log.e("WebConnection", "interrupted", e);
		}
	}

	public String getResponseBody()
	{
		return m_responseBody;
	}

	private String request(String url)
	{
		try
		{
			int q = url.indexOf('?');
			if (m_bEncrypt && q >= 0)
			{
				url = url.substring(0, q) + "?data=" + encrypt(url.substring(q + 1));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			for (Map.Entry<String, String> h : m_headers.entrySet())
			{
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
			// Codes of 400 and up read the error stream, so an error body is returned like a
			// normal one and the code itself is lost.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0; )
			{
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		}
		catch (Exception e)
		{
			Log.e("WebConnection", "request failed: " + url, e);
			return null;
		}
	}

	private String encrypt(String text) throws Exception
	{
		// A fresh random IV each time, written ahead of the ciphertext so the receiver can take
		// the first 16 bytes.
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// MD5 yields 16 bytes, so the key is AES-128.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(m_key.getBytes("UTF-8")), "AES"), new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
		byte[] all = new byte[iv.length + body.length];
		System.arraycopy(iv, 0, all, 0, iv.length);
		System.arraycopy(body, 0, all, iv.length, body.length);
		// For "a=1&b=2" (7 bytes, padded to 16) the output is 16 + 16 = 32 bytes, giving 43
		// characters without '=' padding.
		return Base64.encodeToString(all, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
