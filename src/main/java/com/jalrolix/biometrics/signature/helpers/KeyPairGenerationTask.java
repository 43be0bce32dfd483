/*
 * Background task that prepares signing and creates the key pair for one alias. doInBackground
 * first calls SigningManager.initSigning with the algorithm CertificateManager gives for RSA. It
 * then asks KeyPairManager for a pair of the default size, through generateKeyPair when
 * requireAuth is true and through generateLegacyKeyPair otherwise. Exceptions are caught, printed
 * and passed to onGenerateKeyPairError, and onPostExecute calls onKeyPairGenerated on the main
 * thread.
 */
package com.jalrolix.biometrics.signature.helpers;

import android.os.AsyncTask;

import com.jalrolix.biometrics.signature.ultils.Constant;

class KeyPairGenerationTask extends AsyncTask<String, String, String> {
    public interface OnKeyPairGenerationListener {
        void onKeyPairGenerated();
        void onGenerateKeyPairError(String message);
    }

    private final String keyAlias;

    private final OnKeyPairGenerationListener listener;
    private final boolean requireAuth;

    public KeyPairGenerationTask(
            String keyAlias,
            boolean requireAuth,
            OnKeyPairGenerationListener listener) {
        this.keyAlias = keyAlias;
        this.listener = listener;
        this.requireAuth = requireAuth;
    }

    @Override
     protected String doInBackground(String... params) {

        try {
            KeyPairManager manager = KeyPairManager.getInstance();
            initSignature();
            if (requireAuth) {
                manager.generateKeyPair(keyAlias, Constant.DEFAULT_KEY_SIZE);
            } else {
                manager.generateLegacyKeyPair(keyAlias, Constant.DEFAULT_KEY_SIZE);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Called on the background thread, unlike onKeyPairGenerated, so a listener that
            // updates views must switch threads.
            listener.onGenerateKeyPairError("Generate key pair error");
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    private void  initSignature() {

        String signatureAlgo = CertificateManager.getSignatureAlgorithm("RSA");
        SigningManager signManager =  SigningManager.getInstance();
        signManager.initSigning(signatureAlgo, keyAlias);
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground; the result is always null here.
        listener.onKeyPairGenerated();

    }

}
