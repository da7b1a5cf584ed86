/*
 * Same three fields as gPedComIr; rFE's gPedComGl field holds one.
 */
package Entidades;

public class gPedComGl {
	
    public String dNroPed;
    public String dSecItemPed;
    public String dInfEmPedIt;
}
