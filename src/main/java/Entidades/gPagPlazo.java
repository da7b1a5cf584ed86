/*
 * Four string fields, dSecItem included, unlike Detalle's int dSecItem; gTot lists these.
 */
package Entidades;

public class gPagPlazo {
	

    public String dSecItem;
    public String dFecItPlazo;
    public String dValItPlazo;
    public String dInfPagPlazo;
}
