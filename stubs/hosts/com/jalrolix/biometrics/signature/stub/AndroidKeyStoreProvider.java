/*
 * Plain stand-in for Android's hardware key store, which this JVM lacks: a software
 * java.security.Provider named "AndroidKeyStore" with a KeyStore whose entries live in this
 * process, and an RSA KeyPairGenerator that takes the alias from a KeyGenParameterSpec or
 * KeyPairGeneratorSpec and stores the pair under it with a self-signed certificate. The example's
 * Host installs it (Security.addProvider).
 */
package com.jalrolix.biometrics.signature.stub;

import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AndroidKeyStoreProvider extends Provider {
  /** The store's entries, shared by every KeyStore instance as the device's one store is. */
  static final Map<String, KeyStore.PrivateKeyEntry> ENTRIES = new ConcurrentHashMap<>();

  public AndroidKeyStoreProvider() {
    super("AndroidKeyStore", "1.0", "software stand-in for Android's key store");
    putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
      @Override public Object newInstance(Object parameter) { return new Store(); }
    });
    putService(new Service(this, "KeyPairGenerator", "RSA", Generator.class.getName(), null, null) {
      @Override public Object newInstance(Object parameter) { return new Generator(); }
    });
  }

  static class Generator extends KeyPairGeneratorSpi {
    private String alias;
    private int size = 2048;

    @Override public void initialize(int keysize, SecureRandom random) {
      size = keysize;
    }

    @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
      // Only the alias and key size are read; purposes, user-authentication requirement and
      // certificate subject, serial and dates are ignored, so keys here sign without the user
      // unlocking them, unlike Android.
      if (params instanceof KeyGenParameterSpec) {
        alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        size = ((KeyGenParameterSpec) params).getKeySize();
      } else {
        alias = ((KeyPairGeneratorSpec) params).getKeystoreAlias();
        size = ((KeyPairGeneratorSpec) params).getKeySize();
      }
    }

    @Override public KeyPair generateKeyPair() {
      try {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        generator.initialize(size > 0 ? size : 2048);
        KeyPair pair = generator.generateKeyPair();
        if (alias != null) {
          X500Name name = new X500Name("CN=" + alias);
          Date now = new Date();
          Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
              name, BigInteger.ONE, now, new Date(now.getTime() + 3 * 365L * 24 * 3600 * 1000), name, pair.getPublic())
              .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
          ENTRIES.put(alias, new KeyStore.PrivateKeyEntry(pair.getPrivate(), new Certificate[] {certificate}));
        }
        return pair;
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
  }

  static class Store extends KeyStoreSpi {
    @Override public Key engineGetKey(String alias, char[] password) {
      KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
      return entry == null ? null : entry.getPrivateKey();
    }

    @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
      return ENTRIES.get(alias);
    }

    @Override public Certificate[] engineGetCertificateChain(String alias) {
      KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
      return entry == null ? null : entry.getCertificateChain();
    }

    @Override public Certificate engineGetCertificate(String alias) {
      KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
      return entry == null ? null : entry.getCertificate();
    }

    /**
     * Always null, where Android gives the entry's creation date.
     */
    @Override public Date engineGetCreationDate(String alias) {
      return null;
    }

    @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
      ENTRIES.put(alias, new KeyStore.PrivateKeyEntry((PrivateKey) key, chain));
    }

    @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
      throw new UnsupportedOperationException();
    }

    /**
     * Android's key store accepts trusted certificate entries; this stub refuses them.
     */
    @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
      throw new UnsupportedOperationException();
    }

    @Override public void engineDeleteEntry(String alias) {
      ENTRIES.remove(alias);
    }

    @Override public Enumeration<String> engineAliases() {
      return Collections.enumeration(ENTRIES.keySet());
    }

    @Override public boolean engineContainsAlias(String alias) {
      return ENTRIES.containsKey(alias);
    }

    @Override public int engineSize() {
      return ENTRIES.size();
    }

    @Override public boolean engineIsKeyEntry(String alias) {
      return ENTRIES.containsKey(alias);
    }

    @Override public boolean engineIsCertificateEntry(String alias) {
      return false;
    }

    /**
     * Always null, where Android returns the alias of the matching certificate.
     */
    @Override public String engineGetCertificateAlias(Certificate cert) {
      return null;
    }

    /**
     * Does nothing, where Android's key store throws UnsupportedOperationException.
     */
    @Override public void engineStore(OutputStream stream, char[] password) {
    }

    @Override public void engineLoad(InputStream stream, char[] password) {
    }
  }
}
