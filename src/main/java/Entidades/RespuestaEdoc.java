/*
 * Seven public string fields with no defaults, so all start null.
 */
package Entidades;

public class RespuestaEdoc {
	
	public String CodigoError;
    public String UrlCodeQR;
    public String Cufe;
    public String Estado;
    public String MensajeRespuesta;
    public String FechaAutorizacion;
	public String XML;
}
