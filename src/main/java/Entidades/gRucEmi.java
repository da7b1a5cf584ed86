/*
 * Three string fields; each Emisor creates one in its constructor.
 */
package Entidades;

public class gRucEmi {
	
    public String dTipoRuc;
    public String dRuc;
    public String dDV;
}
