/*
 * Twenty-three string fields, held by Detalle's gVehicNuevo, which starts null; even i-prefixed
 * fields are Strings, unlike gDGen's ints, so values are written exactly as set.
 */
package Entidades;

public class gVehicNuevo {
	

    public String iModOpVN;
    public String dModOpVNDesc;
    public String dChasi;
    public String dColorCod;
    public String dColorNomb;
    public String dPotVeh;
    public String dCilin;
    public String dPesoNet;
    public String dPesoBruto;
    public String dNSerie;
    public String iCombust;
    public String dCombustDesc;
    public String dNroMotor;
    public String dCapTracc;
    public String dEntreEj;
    public String dAnoMod;
    public String dAnoFab;
    /**
     * iTipoPIntura keeps its capital I, and JAXB uses the field name verbatim as the element name.
     */
    public String iTipoPIntura;
    public String dTipoPinturaDesc;
    public String cTipoVehic;
    public String cUsoVehic;
    public String iCondVehic;
    public String dLotac;
}
