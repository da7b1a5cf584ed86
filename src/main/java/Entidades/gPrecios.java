package Entidades;

public class gPrecios {
	
    /**
     * Descripción: Precio unitario del artículo (o costo unitario) DNUM 14,2 M BB
     */
    public String dPrUnit;

    /**
     * Descripción: Precio Item (Precio unitario * cantidad ) DNUM 14,4 C F
     */
    public String dPrItem;

    /**
     * Descripción: Valor total del item es igual al precio menos Descuento y/o
     * bonificación mas tasa de impuesto más acarreo y seguros Campo: dVTot DNUM
     * 14,2 M F1
     */
    public String dValTotItem;

    /**
     * Descripción: Precio de venta unitario Descuento Especial Campo: dPrUnitDesc
     * DNUM 14,2 O F1
     */
    public String dPrUnitDesc;

    /**
     * Descripción: Precio de venta unitario Acarreo de Carga Campo: dPrAcarItem
     * DNUM 14,2 O F1
     */
    public String dPrAcarItem;

    /**
     * Descripción: Precio de venta unitario Seguro Campo: dPrSegItem DNUM 14,2 O F1
     */
    public String dPrSegItem;

    /**
     * Prices are Strings and nothing here formats or rounds them, so the text written is exactly
     * what the caller set, e.g. "10.5" stays "10.5", not "10.50".
     */
    public gPrecios(){
    
    
    }
}
