/*
 * javax.net.ssl SSLSocketFactory whose TLS context uses PinnedTrustManager as its only trust
 * manager, so each server chain must pass platform validation and the public-key comparison during
 * the handshake.
 */
package com.lorretra.xysdk.tools;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

class TrustAllSocketFactory extends SSLSocketFactory
{
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSocketFactory(KeyStore truststore)
		throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
	{
		TrustManager tm = new PinnedTrustManager();
		// No key managers, so no client certificate is offered; the pinned manager is the only
		// trust manager, and the null SecureRandom means the default source.
		this.sslContext.init(null, new TrustManager[] { tm }, null);
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
		throws IOException, UnknownHostException
	{
		// Wraps an already connected socket in TLS for host and port; autoClose decides whether
		// closing the TLS socket also closes the underlying one.
		return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	public Socket createSocket()
		throws IOException
	{
		// Unconnected TLS socket from the same pinned context.
		return this.sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(String arg0, int arg1) throws IOException, UnknownHostException {
		return null;
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
		return null;
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return null;
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return null;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return null;
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return null;
	}
}
