/*
 * X509TrustManager that accepts a server chain only if each platform default trust manager accepts
 * it and the leaf certificate's encoded public key, written as hex, equals one of two expected
 * strings. Those strings are concatenated once, when the class loads, from SdkConfig fields and
 * literals, so later changes to those fields do not reach them.
 */
package com.lorretra.xysdk.tools;

import com.lorretra.xysdk.api.SdkConfig;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class PinnedTrustManager implements X509TrustManager
{
    private static String expectedKeyHexA = SdkConfig.publicKeyHexA + SdkConfig.publicKeyHexB + "9b412508be2bcf861eaf909c5269b622b41be991a29d61f045b32074d8b278bf12bca3787d7d094634997096e0d2460dc2db4954a16506f0377623d2ed77b72418f1066e5402001e5d510fc473208b74ec20742f293987eaaa5b58461cf42f27a5e9ac34a4796d45e2695a3fd8ba369994b50fa8ebf91d0d7c4c7f7c1c9e7fdca307d9ff06268335d24d1969d230e92a0903964f28b153d887a7245c4864a6674954d42a4db2acfc4d0c61e1f882c7577069f1ede14e1fa5be2c5b6f64" + SdkConfig.extraParams;
    public static String expectedKeyHexB = SdkConfig.publicKeyHexC + SdkConfig.publicKeyHexD + "d7767eb1f948736461372e3bebcfe3d0791b3f3bc94ab0a1e4a539e46d14d4871745a69b81c34bc2fff13755aa14a646dd45608faf1c06edab59dc54d4ce22e73e915dd0adf3aca49c1cfc604bafa9514b02bbacb833ffb214cf72a1c3b67ebc768f4c1e0e1f69c1918295bb74df745df2e32d313239afe0771986adf0f5907717922e86fdce9a5bc782ed668305eb32886fbd98f9202f9871575192b901151402ed22bb55a6a3298ce787a3618a24fa76fd15f83ab852ebb8e177b1762bcb16c6e651e7729cb1f26ab829b11124567952ec28d2" + SdkConfig.extraQuery;

    public void checkClientTrusted(X509Certificate[] chain, String authType)
    {
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }
        if (chain.length <= 0) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }
        // The test is a case-insensitive substring search: "RSA" and "ECDHE_RSA" pass, and
        // "ECDHE_ECDSA" throws.
        if ((authType == null) || (authType.toLowerCase().indexOf("rsa") == -1)) {
            throw new CertificateException("checkServerTrusted: AuthType is not RSA");
        }
        try
        {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");

            // A null KeyStore makes the factory use the platform's default trust store.
            tmf.init((KeyStore)null);

            TrustManager[] trustManagers = tmf.getTrustManagers();

            // Every default manager must accept the chain; the first rejection, like any other
            // exception in this block, is rethrown wrapped in a CertificateException.
            for (TrustManager trustManager : trustManagers) {
                ((X509TrustManager)trustManager).checkServerTrusted(chain, authType);
            }
        }
        catch (Exception e) {
            throw new CertificateException(e);
        }

        RSAPublicKey pubkey = (RSAPublicKey)chain[0].getPublicKey();
        // Signum 1 reads the bytes as unsigned, and toString(16) gives lowercase hex without
        // leading zeros; for example, bytes 0x30 0x82 give "3082".
        String encoded = new BigInteger(1, pubkey.getEncoded()).toString(16);
        // equalsIgnoreCase lets the stored strings be written in either case.
        boolean expected = (expectedKeyHexA.equalsIgnoreCase(encoded)) || (expectedKeyHexB.equalsIgnoreCase(encoded));
        if (!expected)
            throw new CertificateException("server not trusted");
    }

    public X509Certificate[] getAcceptedIssuers()
    {
        return null;
    }
}
