/*
 * String fields plus two lists and one RetAplicada; rFE's constructor creates one per document.
 */
package Entidades;

import java.util.ArrayList;
import java.util.List;

public class gTot {

    public String dTotNeto;
    public String dTotITBMS;
    public String dTotGravado;
    public String dVTot;
    public String dTotRec;
    public String iPzPag;
    public String dNroItems;
    public String dVTotItems;
    public String dVuelto;
    public String dTotDesc;
    public String dTotAcar;
    public String dTotSeg;

    public List<gFormaPago> gFormaPago;
    public RetAplicada gRetenc;
    public List<gPagPlazo> gPagPlazo;


    /**
     * Creates both lists empty so callers can add without null checks; gRetenc stays null.
     */
    public gTot() {
        gFormaPago = new ArrayList<gFormaPago>();
        gPagPlazo = new ArrayList<gPagPlazo>();

    }
}
