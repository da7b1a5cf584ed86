/*
 * Holds the token endpoint's JSON reply, parsed by Gson in obtenertoken.
 */
package veltavex;

public class Token {
    public String token;
    public String expedido;
    public String expira;
    public String codigoError;
    public String mensajeRespuesta;
}
