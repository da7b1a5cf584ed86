/*
 * Groups string fields and two nested holders built in the constructor; gDGen creates one, mapped
 * to gDatRec.
 */
package Entidades;

public class Receptor {

    public String iTipoRec;
    public gRucRec gRucRec;
    public String dNombRec;
    public String dDirecRec;
    public gUbiRec gUbiRec;
    public String dTfnRec;
    public String dCorElectRec;
    public String cPaisRec;

    public Receptor() {

        gRucRec = new gRucRec();
        gUbiRec = new gUbiRec();
    }
}
