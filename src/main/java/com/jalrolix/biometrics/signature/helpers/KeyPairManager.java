/*
 * Generates and looks up RSA key pairs in the Android keystore, one alias per user id. Both
 * generators set a validity end three years from now and switch the default locale to English
 * while generating. They keep the new pair in a field that CsrBuilder reads when the alias is not
 * found. hasKey, loadKeyPair and getPrivateKey read the keystore and turn any exception into
 * false or null instead of throwing.
 */
package com.jalrolix.biometrics.signature.helpers;

import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Calendar;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

class KeyPairManager {

  private static KeyPairManager instance;

  private KeyStore keyStore;

  /**
   * Last pair produced by either generator, including the fallback path; null until one of them
   * runs.
   */
  private KeyPair keyPair;

  private KeyPairManager() throws Exception {
    keyStore = KeyStore.getInstance("AndroidKeyStore");
    keyStore.load(null);
  }

  public static synchronized KeyPairManager getInstance() {
    if (instance == null) {
      try {
        // If opening the keystore throws, the trace is printed, null is returned, and the next
        // call tries again.
        instance = new KeyPairManager();
      } catch (Exception exception) {
        exception.printStackTrace();
      }
    }

    return instance;
  }

  public KeyPair getKeyPair() {
    return keyPair;
  }

  public boolean hasKey(String userId) {
    try {
      return keyStore.containsAlias(userId);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return false;
  }

  public void generateLegacyKeyPair(String userId, int key_size) throws Exception {

    final String lang = Locale.getDefault().getLanguage();

    Locale.setDefault(new Locale("en"));

    Calendar calendar = Calendar.getInstance();
    // The end date is now plus three years, so a key made today expires on the same calendar day
    // three years later.
    calendar.add(Calendar.YEAR, 3);

    KeyPairGenerator kpg = KeyPairGenerator.getInstance(
        KeyProperties.KEY_ALGORITHM_RSA,
        "AndroidKeyStore");

    // The legacy spec also yields a self-signed certificate with subject CN=<userId> and serial
    // number 1, and loadKeyPair later takes the public key from that certificate.
    KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(GoSignSDKSetup.context.get())
        .setSubject(new X500Principal("CN=" + userId))
        .setAlias(userId)
        .setSerialNumber(BigInteger.ONE)
        .setKeySize(key_size)
        .setKeyType("RSA")
        .setStartDate(Calendar.getInstance().getTime())
        .setEndDate(calendar.getTime())
        .build();

    try {

      kpg.initialize(spec);
      keyPair = kpg.generateKeyPair();
      Locale.setDefault(new Locale(lang));
    } catch (Exception exception) {

      // If spec-based generation throws, the generator is re-initialised with only the key size
      // and a pair is generated again.
      kpg.initialize(key_size);
      keyPair = kpg.generateKeyPair();
    }
  }

  public KeyPair loadKeyPair(String userID) {
    KeyPair keyPair = null;
    try {
      if (hasKey(userID)) {
        PrivateKey privateKey = getPrivateKey(userID);
        // The public key is taken from the certificate stored under the same alias.
        PublicKey publicKey = keyStore.getCertificate(userID).getPublicKey();
        keyPair = new KeyPair(publicKey, privateKey);
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }

    return keyPair;
  }

  public void generateKeyPair(String userId, int key_size) throws Exception {

    final String lang = Locale.getDefault().getLanguage();

    Locale.setDefault(new Locale("en"));

    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.YEAR, 3);

    KeyPairGenerator kpg = KeyPairGenerator.getInstance(
        KeyProperties.KEY_ALGORITHM_RSA,
        "AndroidKeyStore");

    // The key may sign, encrypt and decrypt with SHA-256 and PKCS#1 padding, and is usable without
    // user authentication.
    KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(userId,
        KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
        .setDigests(KeyProperties.DIGEST_SHA256)
        .setKeySize(key_size)
        .setUserAuthenticationRequired(false)
        .setKeyValidityEnd(calendar.getTime())
        .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
        .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
        .build();

    try {
      kpg.initialize(spec);
      keyPair = kpg.generateKeyPair();
      Locale.setDefault(new Locale(lang));
    } catch (Exception exception) {

      kpg.initialize(key_size);
      keyPair = kpg.generateKeyPair();
    }
  }

  public PrivateKey getPrivateKey(String userId) {
    try {
      // Null protection parameters read the entry without a password, and any entry other than a
      // private-key entry yields null.
      KeyStore.Entry key = keyStore.getEntry(userId, null);
      if (key instanceof KeyStore.PrivateKeyEntry) {
        return ((KeyStore.PrivateKeyEntry) key).getPrivateKey();
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }

    return null;
  }
}
