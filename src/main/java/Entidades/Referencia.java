/*
 * Eight string fields, held by gDGen.Referencia, which stays null unless a caller assigns one.
 */
package Entidades;

public class Referencia {
	
	public String dTipoRuc;
        public String dRuc;
        public String dDv;
        public String dNombEmRef;
        public String dFechaDFRef;
        public String dCUFERef;
        public String dNroFacPap;
        public String dNroFacIE;

}
