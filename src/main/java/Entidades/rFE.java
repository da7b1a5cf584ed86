package Entidades;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(namespace = "http://dgi-fep.mef.gob.pa")
public class rFE {

    public String dVerForm;

    /**
     * Descripcion: id de documento - FormatType="FormatMaxLength" maxLength ="20" minLength ="20"
     */
    public String dId;

    /**
     * Descripcion: Grupo de datos generales
     */
    public gDGen gDGen;

    @XmlElement(name = "gItem")
    public List<Detalle> Detalles;

    public gTot gTot;

    /**
     * Descripcion: Grupo de información de pedido de compra global
     *
     */
    public gPedComGl gPedComGl;

    public gInfoLog gInfoLog;

    public gLcEntr gLcEntr;

    public List<gDescBonif> gDescBonif;

    public List<gOTITotal> gOTITotal;

    /**
     * dVerForm defaults to "1.00", and gDGen, gTot and all lists are created ready to fill.
     * gPedComGl, gInfoLog and gLcEntr stay null and are omitted.
     */
    public rFE() {
        dVerForm = "1.00";
        gDGen = new gDGen();

        Detalles = new ArrayList<Detalle>();
        gTot = new gTot();
        

        gDescBonif = new ArrayList<gDescBonif>();
        gOTITotal = new ArrayList<gOTITotal>();

    }
}
