/*
 * Four string fields; each Emisor creates one; same fields as gUbiRec.
 */
package Entidades;

public class gUbiEm {
	
    public String dCodUbi;
    public String dCorreg;
    public String dDistr;
    public String dProv;

}
