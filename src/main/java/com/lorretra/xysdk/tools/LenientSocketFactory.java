/*
 * Apache HttpClient SSLSocketFactory that builds sockets from its own TLS context, which uses the
 * platform's default key and trust managers, and then runs the inherited hostname verifier on
 * layered sockets.
 */
package com.lorretra.xysdk.tools;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class LenientSocketFactory extends SSLSocketFactory
{
	/**
	 * This context is separate from the one the superclass builds from truststore; the overrides
	 * below take their sockets from it.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public LenientSocketFactory(KeyStore truststore)
		throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
	{
		super(truststore);

		// the system's default trust managers check the server certificate chain
		this.sslContext.init(null, null, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException
	{
		SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// verify() throws an IOException when the server certificate does not name host, so such a
		// socket never reaches the caller.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	public Socket createSocket() throws IOException
	{
		// Unconnected socket from this class's context rather than the parent's.
		return this.sslContext.getSocketFactory().createSocket();
	}
}
