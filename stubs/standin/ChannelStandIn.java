package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

/**
 * Stand-in for the fuse server's endpoints that only the channel layer calls: the YSDK balance
 * (the game coins a player saved through the pay SDK, which the client reports after a paid
 * recharge) and the delivery notice of a YSDK order, which the SDK always posts over https: it is
 * served on a second port with the stand-in's own certificate, which this JVM (the device) is
 * made to trust.
 */
public final class ChannelStandIn {
    public static final int TLS_PORT = 18443;
    /** Where YSDK builds' orders are delivered. */
    public static final String NOTIFY_URL = "https://127.0.0.1:" + TLS_PORT + "/pay/notify";
    /** Game coins by openid. */
    public static final Map<String, Integer> balances = new ConcurrentHashMap<>();
    /** The delivery notices received (their channelParams). */
    public static final List<JSONObject> deliveries = new CopyOnWriteArrayList<>();

    private ChannelStandIn() {
    }

    private static StandInServer tlsServer;

    public static void register(StandInServer server) throws IOException {
        server.route("/pay/ysdk_balance", request -> {
            JSONObject body = new JSONObject(request.bodyText());
            String openid = body.optString("openid");
            if (body.has("pay_state") && body.optInt("pay_state", -1) == 0 && body.optInt("result_code", -1) == 0) {
                balances.merge(openid, body.optInt("save_num"), Integer::sum);
            }
            return StandInServer.Reply.json(new JSONObject().put("balance", balances.getOrDefault(openid, 0)).toString());
        });
        if (tlsServer != null) {
            tlsServer.stop();
        }
        try {
            tlsServer = StandInServer.startTls(TLS_PORT, tls());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        tlsServer.route("/pay/notify", request -> {
            byte[] key = StandInCrypto.rsaPrivateDecrypt(URLDecoder.decode(request.params.get("ts"), StandardCharsets.UTF_8));
            JSONObject body = new JSONObject(StandInCrypto.aesDecrypt(URLDecoder.decode(request.params.get("p"), StandardCharsets.UTF_8), key));
            deliveries.add(body);
            balances.merge(body.optString("openid"), -body.optInt("pay_balance"), Integer::sum);
            return StandInServer.Reply.json(new JSONObject().put("code", 0).put("msg", "发货成功").toString());
        });
    }

    /** A key pair with a certificate for 127.0.0.1 that it signs itself; this JVM trusts it. */
    private static SSLContext tls() throws GeneralSecurityException, IOException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        byte[] sha256WithRsa = seq(oid(1, 2, 840, 113549, 1, 1, 11), new byte[]{5, 0});
        byte[] name = seq(tlv(0x31, seq(oid(2, 5, 4, 3), tlv(0x0c, "127.0.0.1".getBytes(StandardCharsets.US_ASCII)))));
        byte[] ipAddress = seq(tlv(0x87, new byte[]{127, 0, 0, 1}));
        byte[] tbs = seq(tlv(0xa0, tlv(0x02, new byte[]{2})),
                tlv(0x02, BigInteger.valueOf(System.currentTimeMillis()).toByteArray()),
                sha256WithRsa, name,
                seq(tlv(0x17, "200101000000Z".getBytes(StandardCharsets.US_ASCII)),
                        tlv(0x17, "491231235959Z".getBytes(StandardCharsets.US_ASCII))),
                name, pair.getPublic().getEncoded(),
                tlv(0xa3, seq(seq(oid(2, 5, 29, 17), tlv(0x04, ipAddress)))));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(pair.getPrivate());
        signature.update(tbs);
        byte[] signed = signature.sign();
        byte[] bits = new byte[signed.length + 1];
        System.arraycopy(signed, 0, bits, 1, signed.length);
        Certificate certificate = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(seq(tbs, sha256WithRsa, tlv(0x03, bits))));

        char[] password = "standin".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("standin", pair.getPrivate(), password, new Certificate[]{certificate});
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        return context;
    }

    private static byte[] tlv(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            content.writeBytes(part);
        }
        int length = content.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (length < 0x80) {
            out.write(length);
        } else {
            byte[] bytes = BigInteger.valueOf(length).toByteArray();
            int skip = bytes[0] == 0 ? 1 : 0;
            out.write(0x80 | (bytes.length - skip));
            out.write(bytes, skip, bytes.length - skip);
        }
        out.writeBytes(content.toByteArray());
        return out.toByteArray();
    }

    private static byte[] seq(byte[]... parts) {
        return tlv(0x30, parts);
    }

    private static byte[] oid(int... arcs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(arcs[0] * 40 + arcs[1]);
        for (int i = 2; i < arcs.length; i++) {
            int arc = arcs[i];
            int shift = 28;
            while (shift > 0 && (arc >> shift) == 0) {
                shift -= 7;
            }
            for (; shift > 0; shift -= 7) {
                out.write(0x80 | ((arc >> shift) & 0x7f));
            }
            out.write(arc & 0x7f);
        }
        return tlv(0x06, out.toByteArray());
    }
}
