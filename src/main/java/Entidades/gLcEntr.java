/*
 * Reuses the gUbiRec and gRucRec types; only gRucLcEntr is created, leaving gUbiLcEntr null.
 */
package Entidades;

public class gLcEntr {
	
    public String dNombLcEntr;
    public String dDirecLcEntr;
    public String dTfnLcEntr;
    public String dTfnAdLcEntr;
    public gUbiRec gUbiLcEntr;
    public gRucRec gRucLcEntr;

    public gLcEntr() {
        gRucLcEntr = new gRucRec();
    }
}
