/*
 * Manages one EC signing key pair per alias and uses it to build a certificate signing request and
 * to check an issued certificate. From API 23 the key lives in the Android keystore under the
 * alias. On older releases it is generated with the Bouncy Castle provider and stored
 * Base64-encoded in SharedPreferences, under keys derived from the alias. generateCsr, matchesKey
 * and reportKeyLevel all read the volatile keyPair field, which must hold a pair before they can
 * succeed, while containsAlias only checks whether stored key material exists. Most failures are
 * logged and reported as events rather than thrown.
 */
package com.bytedance.android.sdk.bdticketguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemWriter;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketGuardHelper {

    /**
     * Static key helpers that keep no state: the caller passes in the alias and both preference
     * keys.
     */
    public static class KeyUtils {

        /**
         * Returns null when the keystore has no private-key entry for the alias; below API 23 it
         * decodes both stored preference strings instead.
         */
        public static KeyPair loadKeyPair(String str, SharedPreferences pref, String publicKey, String privateKey) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, CertificateException, IOException, InvalidKeySpecException {
            PublicKey publicKeyGeneratePublic;
            PrivateKey privateKeyGeneratePrivate;
            if (Build.VERSION.SDK_INT >= 23) {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                // The Android keystore must be loaded, with a null parameter, before its entries
                // can be read.
                keyStore.load(null);
                KeyStore.Entry entry = keyStore.getEntry(str, null);
                if (entry instanceof KeyStore.PrivateKeyEntry) {
                    KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) entry;
                    Certificate certificate = privateKeyEntry.getCertificate();
                    // The public key comes from the entry's certificate, because the entry holds
                    // the private key and certificate rather than a public key object.
                    publicKeyGeneratePublic = certificate.getPublicKey();
                    privateKeyGeneratePrivate = privateKeyEntry.getPrivateKey();
                } else {
                    publicKeyGeneratePublic = null;
                    privateKeyGeneratePrivate = null;
                }
            } else {
                String string = pref.getString(publicKey, null);
                // X.509 for the public key and PKCS#8 for the private key match the formats that
                // getEncoded produces in generateKeyPair.
                X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(Base64.decode(string, 0));
                KeyFactory keyFactory = KeyFactory.getInstance("EC");
                publicKeyGeneratePublic = keyFactory.generatePublic(x509EncodedKeySpec);
                String string2 = pref.getString(privateKey, null);
                PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(Base64.decode(string2, 0));
                KeyFactory keyFactory2 = KeyFactory.getInstance("EC");
                privateKeyGeneratePrivate = keyFactory2.generatePrivate(pKCS8EncodedKeySpec);
            }
            if (publicKeyGeneratePublic == null || privateKeyGeneratePrivate == null) {
                return null;
            }
            return new KeyPair(publicKeyGeneratePublic, privateKeyGeneratePrivate);
        }

        /**
         * On API 23 and above the keystore both creates and keeps the pair under the alias, so the
         * editor goes unused. Older releases persist both halves with apply, which writes
         * asynchronously.
         */
        public static KeyPair generateKeyPair(String str, SharedPreferences.Editor editor, String publicKey, String privateKey) {
            try {
                KeyPairGenerator keyPairGenerator;
                KeyPair keyPairGenerateKeyPair;
                if (Build.VERSION.SDK_INT >= 23) {
                    keyPairGenerator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
                    keyPairGenerator.initialize(new KeyGenParameterSpec.Builder(str, 4).setDigests("SHA-256").build());
                    keyPairGenerateKeyPair = keyPairGenerator.generateKeyPair();
                } else {
                    keyPairGenerator = KeyPairGenerator.getInstance("EC", "BC");
                    // 256-bit EC key seeded from a fresh SecureRandom.
                    keyPairGenerator.initialize(256, new SecureRandom());
                    keyPairGenerateKeyPair = keyPairGenerator.generateKeyPair();
                    editor.putString(publicKey, Base64.encodeToString(keyPairGenerateKeyPair.getPublic().getEncoded(), 0));
                    editor.putString(privateKey, Base64.encodeToString(keyPairGenerateKeyPair.getPrivate().getEncoded(), 0));
                    editor.apply();
                }
                return keyPairGenerateKeyPair;
            } catch (Throwable th) {
                // Checked exceptions pass through unchanged without being declared by this method.
                throw rethrow(th);
            }
        }

        /**
         * str is parsed as an X.500 distinguished name such as CN=example. The request is signed
         * with SHA256withECDSA and carries a critical basic-constraints extension asking for CA
         * status.
         */
        public static String createCsr(KeyPair keyPair, String str) {
            try {
                ContentSigner contentSignerBuild = new JcaContentSignerBuilder("SHA256withECDSA").build(keyPair.getPrivate());
                PKCS10CertificationRequestBuilder pKCS10CertificationRequestBuilder = new JcaPKCS10CertificationRequestBuilder(new X500Name(str), keyPair.getPublic());
                ExtensionsGenerator extensionsGenerator = new ExtensionsGenerator();
                extensionsGenerator.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
                pKCS10CertificationRequestBuilder.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, extensionsGenerator.generate());
                PKCS10CertificationRequest pKCS10CertificationRequestBuild = pKCS10CertificationRequestBuilder.build(contentSignerBuild);
                PemObject pemObject = new PemObject("CERTIFICATE REQUEST", pKCS10CertificationRequestBuild.getEncoded());
                StringWriter stringWriter = new StringWriter();
                PemWriter pemWriter = new PemWriter(stringWriter);
                pemWriter.writeObject(pemObject);
                // Closing the PemWriter flushes its buffer into the StringWriter; reading the
                // string before this could give incomplete PEM.
                pemWriter.close();
                stringWriter.close();
                return stringWriter.toString();
            } catch (Throwable th) {
                throw rethrow(th);
            }
        }

        // Signs a fixed payload with the private key and checks it against the certificate's public key.
        public static boolean verifyCertificate(byte[] cert, PrivateKey privateKey) throws CertificateException, IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, JSONException {
            byte[] bytes = "test".getBytes();
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(privateKey);
            signature.update(bytes);
            byte[] bArrSign = signature.sign();
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(cert);
            // cert may be DER or PEM X.509 bytes; a parse failure throws CertificateException to
            // the caller.
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(byteArrayInputStream);
            byteArrayInputStream.close();
            Signature signature2 = Signature.getInstance("SHA256withECDSA");
            signature2.initVerify(certificate);
            signature2.update(bytes);
            boolean zVerify = signature2.verify(bArrSign);
            // A mismatch is reported as an event before false is returned; a match sends no event.
            if (!zVerify) {
                EventReporter.sendEvent("bd_ticket_guard_key_cert_not_match", new JSONObject());
            }
            return zVerify;
        }

        // Rethrows checked exceptions without declaring them.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast is erased at runtime, so the original throwable is thrown as is. The
            // RuntimeException return type only lets callers write throw rethrow(th).
            throw (T) thrown;
        }
    }

    public final SharedPreferences pref;
    /**
     * Volatile, so a pair set on one thread is seen by the other methods that read it.
     */
    public volatile KeyPair keyPair;
    /**
     * Names the keystore entry and suffixes both preference keys.
     */
    public final String alias;
    /**
     * X.500 subject used for every CSR.
     */
    public final String subject;

    public TicketGuardHelper(Context context, String alias, String subject) {
        // Every alias shares one preferences file, and its entries are kept apart by the alias
        // suffix.
        this.pref = context.getSharedPreferences("sp_TicketGuardHelper", 0);
        this.alias = alias;
        this.subject = subject;
    }

    public boolean containsAlias() {
        boolean contains = false;
        try {
            String alias = this.alias;
            SharedPreferences pref = this.pref;
            String publicKeyPrefKey = publicKeyPrefKey();
            String privateKeyPrefKey = privateKeyPrefKey();
            // On API 23 and above only the keystore is checked, and preference entries are
            // ignored.
            if (Build.VERSION.SDK_INT >= 23) {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                contains = keyStore.containsAlias(alias);
            } else {
                String publicKey = pref.getString(publicKeyPrefKey, null);
                String privateKey = pref.getString(privateKeyPrefKey, null);
                // Both halves must be non-empty; if either is missing the key counts as absent.
                if (!TextUtils.isEmpty(publicKey) && !TextUtils.isEmpty(privateKey)) {
                    contains = true;
                }
            }
            return contains;
        } catch (Exception e) {
            Logger2.Logger.log("containsAlias failed, e=" + Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * A null keyPair or an unparsable cert is caught and returns false, so false does not separate
     * a mismatch from a failure.
     */
    public boolean matchesKey(byte[] cert) {
        try {
            return KeyUtils.verifyCertificate(cert, this.keyPair.getPrivate());
        } catch (Throwable th) {
            Logger2.Logger.log("isKeyMatch failed, e=" + Log.getStackTraceString(th));
            return false;
        }
    }

    // Tries up to three times to build a CSR for the current key pair.
    public String generateCsr() throws JSONException {
        // Checked once before the loop; the field is read again on each attempt.
        if (this.keyPair == null) {
            Logger2.Logger.log("生成 csr 失败, key pair为空");
            EventReporter.reportCsrFailure(3000, null, 0);
            return null;
        }
        // Each attempt reports its number, 1 to 3, with success or failure, and null is returned
        // after three failures.
        for (int attempt = 1; attempt <= 3; attempt++) {
            KeyPair keyPair = this.keyPair;
            String csr;
            try {
                csr = KeyUtils.createCsr(keyPair, this.subject);
                Logger2.Logger.log("生成 csr 成功");
                EventReporter.reportCsrFailure(0, null, attempt);
            } catch (Throwable th) {
                Logger2.Logger.log("生成 csr 失败, exception=" + Log.getStackTraceString(th));
                EventReporter.reportCsrFailure(3001, th, attempt);
                csr = null;
            }
            if (csr != null) {
                return csr;
            }
        }
        return null;
    }

    public final String privateKeyPrefKey() {
        // Example: alias main gives sp_key_private_key_main.
        return "sp_key_private_key_" + this.alias;
    }

    public final String publicKeyPrefKey() {
        return "sp_key_public_key_" + this.alias;
    }

    /**
     * Reports and returns the private key's security level. Any failure, including a null keyPair,
     * gives level 0 with error_code -1.
     */
    public final int reportKeyLevel() throws JSONException {
        Throwable th;
        int i;
        try {
            PrivateKey priv = this.keyPair.getPrivate();
            KeyFactory keyFactory = KeyFactory.getInstance(priv.getAlgorithm());
            th = null;
            if (Build.VERSION.SDK_INT >= 23) {
                // A failed spec lookup or cast lands in the catch, which gives level 0.
                KeyInfo keySpec = (KeyInfo) keyFactory.getKeySpec(priv, KeyInfo.class);
                if (Build.VERSION.SDK_INT >= 31) {
                    i = keySpec.getSecurityLevel();
                } else {
                    // Before API 31 only hardware backing is known.
                    i = keySpec.isInsideSecureHardware() ? 1 : 0;
                }
            } else {
                // Below API 23 there is no KeyInfo, so the level is 0 and no error is recorded.
                i = 0;
            }
        } catch (Throwable th3) {
            th = th3;
            i = 0;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("level", i);
        jsonObject.put("error_code", th != null ? -1 : 0);
        jsonObject.put("error_desc", EventReporter.INSTANCE.stackTraceString(th));
        EventReporter.sendEvent("bd_ticket_guard_get_key_level", jsonObject);
        return i;
    }
}
