/*
 * Same four fields as gUbiEm; used by Receptor and gLcEntr.
 */
package Entidades;

public class gUbiRec {
    public String dCodUbi;
    public String dCorreg;
    public String dDistr;
    public String dProv;

}
