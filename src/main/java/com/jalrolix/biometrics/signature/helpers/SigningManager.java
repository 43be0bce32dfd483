/*
 * Keeps one shared Signature that other helpers prime with initSigning and then use through sign
 * or getSignature. initSigning looks up the private key for an alias via KeyPairManager and
 * records in invalidated whether that key was missing or permanently invalidated. The class also
 * offers AES/GCM string encryption and decryption that return Base64 text and fall back to an
 * empty string. DataSigner adapts a Signature to Spongy Castle's ContentSigner by buffering
 * everything written to it and signing that buffer on demand.
 */
package com.jalrolix.biometrics.signature.helpers;

import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.operator.ContentSigner;

/**
 * Singleton through getInstance; the constructor opens the Android keystore.
 */
class SigningManager {
    private static SigningManager instance;
    private SigningManager() {
        // Loading with null initialises the AndroidKeyStore without any input stream; on failure
        // the trace is printed and keyStore stays null.
        loadKeyStore();
    }
    private KeyStore keyStore;


    /**
     * Shared by every caller of getInstance; a successful initSigning replaces it, and each sign
     * call consumes the bytes fed so far.
     */
    private Signature signature;
    /**
     * Reset to false at the start of every initSigning and set true only when the key is absent or
     * permanently invalidated.
     */
    private boolean invalidated;
    private final SecretKey secretKey = new SecretKeySpec(new byte[16], "AES");
    public static SigningManager getInstance() {
        if (instance == null) {
            instance = new SigningManager();
        }
        return instance;
    }

    /**
     * Requires an earlier initSigning that returned true, otherwise signature is null.
     * Signature.sign resets the object, so the same initialised instance can sign again.
     */
    public byte[] sign(byte[] bytes) throws Exception {
        signature.update(bytes);
        return signature.sign();
    }

    public Signature getSignature() {
        return signature;
    }

    public void loadKeyStore() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasKey(String alias) {

        PrivateKey key = KeyPairManager.getInstance().getPrivateKey(alias);
        return key != null;
    }

    /**
     * Returns true when the key exists and initSign succeeds. A missing key or
     * KeyPermanentlyInvalidatedException gives false with invalidated set; any other exception,
     * such as an unknown algorithm name, gives false with invalidated left false.
     */
    public boolean initSigning(String signatureAlgo, String keyAlias) {

        invalidated = false;
        try {
            PrivateKey key = KeyPairManager.getInstance().getPrivateKey(keyAlias);
            if (key != null) {
                signature = Signature.getInstance(signatureAlgo);
                signature.initSign(key);
                return true;
            } else {
                invalidated = true;
                return false;
            }
        } catch (KeyPermanentlyInvalidatedException e) {
            e.printStackTrace();
            invalidated = true;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        }
    }

    /**
     * Returns an empty string for null or empty input and for any exception, which is logged at
     * debug level only. The 128 passed to GCMParameterSpec is the authentication tag length in
     * bits, and Base64.DEFAULT may insert line breaks that decrypt's matching decode accepts.
     */
    public String encrypt(String str) {
        String cipherText = "";
        try {

            if (str == null || str.isEmpty()) return "";

            // Get Cipher Instance
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

            // Create GCMParameterSpec
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, getIv());

            // Initialize Cipher for ENCRYPT_MODE
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, gcmParameterSpec);

            // Perform Encryption
            byte[] cipherTextBytes = cipher.doFinal(str.getBytes());
            cipherText = Base64.encodeToString(cipherTextBytes, Base64.DEFAULT);

        } catch (Exception e) {
            Log.d(tag, e.getMessage()==null?"":e.getMessage());
        }
        return cipherText;
    }

    /**
     * Mirror of encrypt: Base64 decode, decrypt and tag check, then bytes to String in the
     * platform default charset. Text that fails the decode or the tag check yields an empty string
     * rather than an error.
     */
    public String decrypt(String cipher) {

        String plainText = "";
        try {

            if (cipher == null || cipher.isEmpty()) return "";

            // Get Cipher Instance
            Cipher cipherInstance = Cipher.getInstance("AES/GCM/NoPadding");

            // Create GCMParameterSpec
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, getIv());

            // Initialize Cipher for DECRYPT_MODE
            cipherInstance.init(Cipher.DECRYPT_MODE, secretKey, gcmParameterSpec);

            // Perform Decryption
            byte[] plainTextBytes = cipherInstance.doFinal(Base64.decode(cipher, Base64.DEFAULT));
            plainText = new String(plainTextBytes);

        } catch (Exception e) {
            Log.d(tag, e.getMessage()==null?"":e.getMessage());
        }

        return plainText;
    }
    private final String tag = SigningManager.class.getName();

    private byte[] getIv() {
        return "GoSignMobile".getBytes() ;
    }


    /**
     * Given to Spongy Castle builders as their signer: they write the data to getOutputStream and
     * then call getSignature. The result is produced with the Signature passed in, which the
     * caller must have already initialised for signing.
     */
    public static class DataSigner implements ContentSigner {

        private final ByteArrayOutputStream buffer;
        private final String algorithm;
        private final Signature signature;

        /**
         * Keys are stored lowercased and the constructor lowercases the name, so lookup ignores
         * case: "SHA256withRSA" becomes "sha256withrsa" and matches.
         */
        private final static Map<String, AlgorithmIdentifier> ALGORITHMS = new HashMap<>();
        static {
            ALGORITHMS.put("SHA1withECDSA".toLowerCase(),
                    new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.10045.4.1")));
            ALGORITHMS.put("SHA256withECDSA".toLowerCase(),
                    new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.10045.4.3.2")));
            ALGORITHMS.put("SHA384withECDSA".toLowerCase(),
                    new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.10045.4.3.3")));
            ALGORITHMS.put("SHA512withECDSA".toLowerCase(),
                    new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.10045.4.3.4")));

            // For signatures generated with RSA, the following signature algorithm identifiers are used:
            ALGORITHMS.put("SHA1withRSA".toLowerCase(),
                    new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.5")));
            ALGORITHMS.put("SHA256withRSA".toLowerCase(),
                    new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.11")));
            ALGORITHMS.put("SHA384withRSA".toLowerCase(),
                    new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.12")));
            ALGORITHMS.put("SHA512withRSA".toLowerCase(),
                    new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.13")));
        }

        public DataSigner(PrivateKey pk, String algorithm, java.security.Signature sig) {
            this.signature = sig;
            this.algorithm = algorithm.toLowerCase();
            try {
                buffer = new ByteArrayOutputStream();
            } catch (Exception e) {
                throw new IllegalArgumentException(e.getMessage());
            }
        }

        /**
         * Names not in the table, for example "SHA256withRSA/PSS", throw IllegalArgumentException
         * rather than returning null.
         */
        @Override
        public AlgorithmIdentifier getAlgorithmIdentifier() {
            AlgorithmIdentifier id = ALGORITHMS.get(algorithm);
            if (id == null) {
                throw new IllegalArgumentException("Does not support algorithm: "+algorithm);
            } else {
                return id;
            }
        }

        @Override
        public OutputStream getOutputStream() {
            return buffer;
        }

        @Override
        public byte[] getSignature() {
            // Signs the whole buffer in one update; a GeneralSecurityException yields null instead
            // of a thrown error.
            try {
                signature.update(buffer.toByteArray());
                return signature.sign();
            } catch (GeneralSecurityException e) {
                return null;
            }
        }
    }

}
