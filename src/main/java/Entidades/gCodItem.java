/*
 * Four string fields; Detalle's gCodItem holds one, not created by default.
 */
package Entidades;

public class gCodItem {
	
    public String dGTINCom;
    public String dCantGTINCom;
    public String dGTINInv;
    public String dCantComInvent;

    public gCodItem() {
    }
}
