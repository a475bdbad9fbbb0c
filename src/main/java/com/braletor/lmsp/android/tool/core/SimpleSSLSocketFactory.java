/*
 * Builds an Apache HttpClient SSLSocketFactory whose sockets come from its own TLS SSLContext, set
 * up with the trust manager defined in the constructor, rather than from the parent's setup.
 */
package com.braletor.lmsp.android.tool.core;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 接受服务器证书的https SocketFactory
 */
public class SimpleSSLSocketFactory extends SSLSocketFactory {
	/**
	 * Created during construction, so if TLS is unavailable the constructor throws.
	 */
	private final SSLContext sslContext = SSLContext.getInstance("TLS");

	public SimpleSSLSocketFactory(KeyStore truststore) throws Exception {
		super(truststore);
		TrustManager tm = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		// Null key managers and a null random source make init use the platform defaults; no
		// client certificate is offered.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	/** 取得不校验证书和主机名的SocketFactory，失败时用默认的 */
	public static SSLSocketFactory getSocketFactory() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream gives an empty keystore, which the parent constructor
			// requires; the sockets made here do not use it.
			trustStore.load(null, null);
			SSLSocketFactory sf = new SimpleSSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			return sf;
		} catch (Exception e) {
			// Any failure while building falls back to the library's default factory.
			return SSLSocketFactory.getSocketFactory();
		}
	}
}
