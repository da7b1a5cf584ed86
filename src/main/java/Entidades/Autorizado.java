/*
 * Plain holder of three strings, referenced from the gDGen Autorizado field.
 */
package Entidades;

public class Autorizado {

    public String dTipoRuc;
    public String dRuc;
    public String dDV;
}
