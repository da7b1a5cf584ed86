/*
 * Two string fields; Detalle's gMedicina stays null unless assigned.
 */
package Entidades;

public class gMedicina {
	
    public String dNroLote;
    public String dCtLote;
}
