/*
 * Two string fields; rFE keeps a list of these, initially empty.
 */
package Entidades;

public class gDescBonif {
    public String dDetalDesc;
    public String dValDesc;
}
