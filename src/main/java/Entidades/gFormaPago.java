/*
 * Two string fields; gTot keeps them in a list starting empty.
 */
package Entidades;

public class gFormaPago {

    public String iFormaPago;
    public String dVlrCuota;
}
