/*
 * Two string fields; rFE's gOTITotal list of these starts empty.
 */
package Entidades;

public class gOTITotal {

    public String dCodOTITotal;
    public String dValOTITotal;
}
