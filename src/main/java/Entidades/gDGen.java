/*
 * Group of scalar fields and nested parts; rFE's constructor creates one, and this constructor
 * fills only Emisor and Receptor.
 */
package Entidades;

import javax.xml.bind.annotation.XmlElement;

public class gDGen {

    public String iAmb;
    public String iTpEmis;
    public String dFechaCont;
    public String dMotCont;
    public String iDoc;
    public String dNroDF;
    public String dPtoFacDF;
    public String dSeg;
    public String dFechaEm;
    public String iNatOp;
    /**
     * Primitive ints start at 0 and are always marshalled, unlike null Strings.
     */
    public int iTipoOp;
    public int iDest;
    public int iFormCAFE;
    public int iEntCAFE;
    public int dEnvFE;
    public int iProGen;
    public int iTipoTranVenta;
    public int iTipoSuc;
    public String dInfEmFE;
    
    /**
     * Without this, JAXB would name the element after the field.
     */
    @XmlElement(name = "gEmis")
    public Emisor Emisor;
    
    @XmlElement(name = "gDatRec")
    public Receptor Receptor;

    public gFExp gFExp;
    public Referencia Referencia;
    public Autorizado Autorizado;

    public gDGen() {

        Emisor = new Emisor();
        Receptor = new Receptor();
    }
}
