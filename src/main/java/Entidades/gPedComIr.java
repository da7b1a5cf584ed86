/*
 * Fields match gPedComGl; Detalle's gPedComIr starts null.
 */
package Entidades;

public class gPedComIr {
	
    public String dNroPed;
    public String dSecItemPed;
    public String dInfEmPedIt;
}
