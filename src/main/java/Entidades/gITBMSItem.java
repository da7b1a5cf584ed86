/*
 * Two string fields; each Detalle creates one in its constructor.
 */
package Entidades;

public class gITBMSItem {
	
    public String dTasaITBMS;
    public String dValITBMS;
}
