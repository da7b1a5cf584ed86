/*
 * Six string fields; rFE's gInfoLog field holds one, null by default.
 */
package Entidades;

public class gInfoLog {
	

    public String dNroVols;
    public String dPesoTot;
    public String dUnPesoTot;
    public String dLicCamion;
    public String dNomTransp;
    public String dInfEmLog;
}
