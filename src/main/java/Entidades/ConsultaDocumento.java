package Entidades;

/**
 * A lookup key where every field is a String that stays null until it is set.
 */
public class ConsultaDocumento {

    public String RucEmisor;
    public String iDoc;
    public String dSucEm;
    public String dPtoFacDF;
    public String dNroDF; //consecutivo sin ceros a la izquierda
}
