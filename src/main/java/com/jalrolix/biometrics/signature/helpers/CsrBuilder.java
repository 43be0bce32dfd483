/*
 * Builds a PKCS#10 certificate signing request for a user and turns its DER bytes into a
 * single-line Base64 string. buildCsr takes the key pair stored in the Android keystore under the
 * user's alias, or else the pair KeyPairManager kept from its last generation. It signs the
 * request through a SigningManager.DataSigner that wraps that private key. CertificateManager
 * calls SigningManager.initSigning before each buildCsr call.
 */
package com.jalrolix.biometrics.signature.helpers;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Signature;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.pkcs.PKCS10CertificationRequest;
import org.spongycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

class CsrBuilder {

  private static CsrBuilder instance;

  private SigningManager.DataSigner signer;

  private KeyStore keyStore;

  /**
   * Holds the last CSR built; each buildCsr call overwrites it.
   */
  private PKCS10CertificationRequest csr;

  private CsrBuilder() {
    try {
      loadKeyStore();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public static synchronized CsrBuilder getInstance() {
    if (instance == null) {
      instance = new CsrBuilder();
    }
    return instance;
  }

  public void loadKeyStore() throws Exception {
    keyStore = KeyStore.getInstance("AndroidKeyStore");
    keyStore.load(null);
  }

  public PKCS10CertificationRequest buildCsr(String key, String userID) {
    KeyPair keyPair;

    if (KeyPairManager.getInstance().hasKey(userID)) {
      keyPair = KeyPairManager.getInstance().loadKeyPair(userID);
    } else {
      // With no alias stored, this is whatever pair KeyPairManager generated last, and it is null
      // if neither generator has run.
      keyPair = KeyPairManager.getInstance().getKeyPair();
    }

    Signature signature = SigningManager.getInstance().getSignature();

    // For userID alice and key com.app_abc123 the subject becomes
    // CN=alice,SerialNumber=com.app_abc123; CertificateManager later splits this subject on the
    // comma and equals sign to read the key back.
    String CN = "CN=" + userID;
    String SN = ",SerialNumber=" + key;
    String SignatureAlgorithm = "SHA256withRSA";

    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(CN);
    stringBuilder.append(SN);

    signer = new SigningManager.DataSigner(keyPair.getPrivate(),
        SignatureAlgorithm, signature);

    csr = new JcaPKCS10CertificationRequestBuilder(new X500Name(stringBuilder.toString()),
        keyPair.getPublic()).build(signer);

    return csr;
  }

  public String toBase64(byte[] encodedcsr) {
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    // Base64 output is ASCII, so passing it through the PrintStream and back to a String gives the
    // same text, and NO_WRAP keeps it free of line breaks.
    new PrintStream(bout).print(Base64.encodeToString(encodedcsr, Base64.NO_WRAP));
    return bout.toString();
  }
}
