/*
 * Two string fields; gTot holds one in gRetenc, left null.
 */
package Entidades;

public class RetAplicada {
	

    public String cCodRetenc;
    public String cValRetenc;
}
