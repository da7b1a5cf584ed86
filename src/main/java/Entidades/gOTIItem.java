/*
 * Two string fields held by Detalle.gOTIItem, which starts null.
 */
package Entidades;

public class gOTIItem {

    public String dCodOTI;
    public String dValOTI;
}
