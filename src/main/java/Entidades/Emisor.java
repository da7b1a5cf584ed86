/*
 * Groups string fields with two nested holders built in the constructor; gDGen creates one and
 * maps it to gEmis.
 */
package Entidades;

public class Emisor {

    public gRucEmi gRucEmi;

    public String dNombEm;
    public String dSucEm;
    public String dCoordEm;
    public String dDirecEm;

    public gUbiEm gUbiEm;
    
    public String dTfnEm;
    public String dCorElectEmi;
    
    public Emisor() {
        gRucEmi = new gRucEmi();
        gUbiEm = new gUbiEm();
    }
}
