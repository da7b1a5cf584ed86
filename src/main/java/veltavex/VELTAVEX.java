/*
 * Holds certificate and key fields; its name serves as a Firmador logger name.
 */
package veltavex;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class VELTAVEX {
    private X509Certificate certificadoPublico;
    private PrivateKey privateKey;
}
