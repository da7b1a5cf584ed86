/*
 * Checks that Generar_CUFE pads each field and ends in a valid Luhn digit, and that decriptar
 * reverses FirmadorTest.cifrar and reports bad input as IOException.
 */
package veltavex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import org.junit.jupiter.api.Test;

class UtilidadesTest {

    @Test
    void generarCufeRellenaCadaCampoYTerminaEnUnDigitoLuhn() {
        String cufe = Utilidades.Generar_CUFE("1", "2", "155596713-2-2015", "59", "1", "2026-12-17T10:00:00-05:00",
                "42", "1", "1", 2, "123");
        // Widths 2+1+20+3+4+8+10+3+2+1+9 make 65 characters, plus the check digit; for example,
        // "1" pads to "01" and "123" to "000000123".
        assertEquals(66, cufe.length());
        assertEquals("FE" + "01" + "2" + "0000155596713-2-2015" + "059" + "0001" + "20261217" + "0000000042" + "001" + "01" + "2"
                + "000000123", cufe.substring(0, 65));
        int suma = 0;
        String digitos = cufe.replaceAll("\\D", "");
        for (int i = 0; i < digitos.length(); i++) {
            int d = digitos.charAt(digitos.length() - 1 - i) - '0';
            // Luhn over digits only, doubling every second digit from the right, must give a
            // multiple of 10.
            suma += i % 2 == 1 ? (d * 2) / 10 + (d * 2) % 10 : d;
        }
        assertEquals(0, suma % 10);
    }

    @Test
    void decriptarDevuelveLoCifradoYFallaConIOException() throws Exception {
        assertEquals("contraseña", Utilidades.decriptar("edocintegracion1", new byte[16], FirmadorTest.cifrar("contraseña")));
        assertThrows(IOException.class, () -> Utilidades.decriptar("edocintegracion1", new byte[16], "bm8gY2lmcmFkbw=="));
    }
}
