/*
 * Two string fields; Detalle's gISCItem stays null unless assigned.
 */
package Entidades;

public class gISCItem {
	
    public String dTasaISC;
    public String dValISC;

    public gISCItem() {
    }
}
