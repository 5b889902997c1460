// Stand-in for the MSA device-id SDK: its certificate check. Its presence, with InfoCode, marks the 1.1.0 API.
package com.bun.miitmdid.core;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CertChecker {

    /** True when the text is a PEM X.509 certificate that is valid now. */
    static boolean accepts(String certPem) {
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(certPem.getBytes(StandardCharsets.US_ASCII)));
            cert.checkValidity();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
