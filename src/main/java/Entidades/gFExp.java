/*
 * Six string fields; gDGen.gFExp stays null unless a caller assigns one.
 */
package Entidades;

public class gFExp {

    public String cCondEntr;
    public String cMoneda;
    public String cMonedaDesc;
    public String dCambio;
    public String dVTotEst;
    public String dPuertoEmbarq;

    public gFExp() {
    }

}
