package fr.cybero.cartoun.portlet.listeactivites.model;

import java.math.BigDecimal;

/**
 * Géolocalisation représentée par des coordonnées GPS.
 *
 */

public class Geometry {

    /**
     * The type is always "Point". It is shared by all instances and has no setter.
     */
    private static final String type = "Point";

    private BigDecimal[] coordinates;

    public Geometry(BigDecimal x, BigDecimal y) {
        // Two values in constructor order. Activite passes latitude first, then longitude.
        this.coordinates = new BigDecimal[2];
        this.coordinates[0] = x;
        this.coordinates[1] = y;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @return the coordinates
     */
    public BigDecimal[] getCoordinates() {
        // Returns the internal array itself, so writing into it changes this Geometry.
        return this.coordinates;
    }

    /**
     * @param coordinates
     *            the coordinates to set
     */
    public void setCoordinates(BigDecimal[] coordinates) {
        this.coordinates = coordinates;
    }

}
