package veltavex;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * Static helpers used by Firmador: Config.txt reading, CUFE, password decryption and the QR JWT.
 */
public class Utilidades {

    /**
     * Returns the lines of the file, in order.
     */
    public static List<String> muestraContenido(String path) throws IOException {
        return Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
    }

    /**
     * "FE" and the fields, each left-padded with '0' to its width, then one Luhn check digit over
     * the digits before it. dFechaEm contributes its date as yyyyMMdd.
     */
    public static String Generar_CUFE(String iDoc, String dTipoRuc, String dRuc, String dDV, String dSucEm, String dFechaEm, String dNroDF, String dPtoFacDF, String iTpEmis, int iAmb, String dSeg) {
        String fecha = dFechaEm.substring(0, 10).replace("-", "");
        String cufe = "FE" + pad(iDoc, 2) + pad(dTipoRuc, 1) + pad(dRuc, 20) + pad(dDV, 3) + pad(dSucEm, 4)
                + pad(fecha, 8) + pad(dNroDF, 10) + pad(dPtoFacDF, 3) + pad(iTpEmis, 2)
                + pad(String.valueOf(iAmb), 1) + pad(dSeg, 9);
        int suma = 0;
        boolean doblar = true;
        for (int i = cufe.length() - 1; i >= 0; i--) {
            char c = cufe.charAt(i);
            if (!Character.isDigit(c)) {
                continue;
            }
            int d = c - '0';
            if (doblar) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            suma += d;
            doblar = !doblar;
        }
        return cufe + (10 - suma % 10) % 10;
    }

    private static String pad(String valor, int ancho) {
        StringBuilder sb = new StringBuilder(valor == null ? "" : valor);
        while (sb.length() < ancho) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /**
     * AES/CBC/PKCS5Padding with the UTF-8 bytes of clave as key; valor is Base64.
     */
    public static String decriptar(String clave, byte[] iv, String valor) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(clave.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
            return new String(cipher.doFinal(Base64.decodeBase64(valor)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException ex) {
            throw new IOException(ex.getMessage(), ex);
        }
    }

    /**
     * A JWT with the chFE, iAmb and digestValue claims, signed HS256 with clave.
     */
    public static String GenerarJsonWebToken_QR(String chFE, String iAmb, String digestValue, String clave) {
        return JWT.create()
                .withClaim("chFE", chFE)
                .withClaim("iAmb", iAmb)
                .withClaim("digestValue", digestValue)
                .sign(Algorithm.HMAC256(clave));
    }
}
