/*
 * Eleven public string fields with no constructor logic, so each starts null; unlike
 * RespuestaEdoc, names start lowercase.
 */
package Entidades;

public class RespuestaEdocConsulta {

    public String codigoRespuesta;
    public String cufe;
    public String urlCodeQR;
    public String fechaAutorizacion;
    public String numDocumento;
    public String estadoEdoc;
    public String errorEDOC;
    public String codigoError;
    public String numAutorizacion;
    public String secuencialERP;
    public String tipoDocumento;
}
