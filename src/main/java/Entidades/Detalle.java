package Entidades;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Written as element gitem when this class is the root, but rFE lists it as gItem.
 */
@XmlRootElement(name = "gitem")
public class Detalle {


    /**
     * Descripción: Secuencia dentro del F. comercial DNUM 5 M A1
     */
    public int dSecItem;

    /**
     * Descripción: Descripción del bien o servicio
     */
    public String dDescProd;

    /**
     * Descripción: Código del producto CAdena de 1 a 20
     */
    public String dCodProd;

    /**
     * Descripción: Código del producto dentro de códigos preestablecidos de unidad
     * de Medida 2 M A2
     */
    public String cUnidad;

    /**
     * Descripción: Código a ser utilizado por empresa interna dentro de su sistema
     * emisor DNUM 1 O A2a
     */
    public String dCantCodInt;
    
    public String dCodCPBSabr;
    public String dFechaFab;
    public String dFechaCad;
    public String dCodCPBScmp;

    /**
     * Descripción: Código de la unidad de medidapara el caso que sea un medicamento
     * DNUM 2 O A2c
     */
    public String cUnidadCPBS;
    public String dInfEmFE;

    public gPrecios gPrecios;

    public gITBMSItem gITBMSItem;
    
    public gMedicina gMedicina;
    public gVehicNuevo gVehicNuevo;
    public gPedComIr gPedComIr;
    public gOTIItem gOTIItem;

    public gCodItem gCodItem;
    public gISCItem gISCItem;

    /**
     * Only gPrecios and gITBMSItem are created here. The other groups stay null, and JAXB leaves
     * null fields out of the output.
     */
    public Detalle() {

        gPrecios = new gPrecios();
        gITBMSItem = new gITBMSItem();
    }
}
