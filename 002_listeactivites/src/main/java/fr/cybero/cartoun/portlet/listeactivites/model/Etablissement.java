package fr.cybero.cartoun.portlet.listeactivites.model;

/**
 * Etablissement, représenté par son nom, WebId et éventuelles coordonnées GPS.
 *
 */

public class Etablissement {

    /**
     * Referents hold establishment webIds with the "etb_" prefix; getGeolocalisable only counts
     * them.
     */
    private String webId;

    private String displayName;
    /**
     * Null when the source document had no numeric two-entry coordinate pair. getGeolocalisable
     * counts null as not geolocated.
     */
    private Geometry geoLocalisation;

    /**
     * @return the displayName
     */
    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * @param displayName
     *            the displayName to set
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return the geoLocalisation
     */
    public Geometry getGeoLocalisation() {
        return this.geoLocalisation;
    }

    /**
     * @param geoLocalisation
     *            the geoLocalisation to set
     */
    public void setGeoLocalisation(Geometry geoLocalisation) {
        this.geoLocalisation = geoLocalisation;
    }

    /**
     * @return the webId
     */
    public String getWebId() {
        return this.webId;
    }

    /**
     * @param webId
     *            the webId to set
     */
    public void setWebId(String webId) {
        this.webId = webId;
    }

}
