/*
 * Three string fields; created by the Receptor and gLcEntr constructors.
 */
package Entidades;

public class gRucRec {
	
    public String dTipoRuc;
    public String dRuc;
    public String dDV;

    public gRucRec() {
    }
}
