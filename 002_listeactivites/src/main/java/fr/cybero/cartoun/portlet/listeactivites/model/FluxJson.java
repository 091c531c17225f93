/*
 * GeoJSON Feature bean for the map feed, with a type, properties and geometry. The tests read the
 * serialized feed and expect type "Feature", coordinates such as [48.1,-1.5] and a null geometry
 * for an establishment without a location.
 */
package fr.cybero.cartoun.portlet.listeactivites.model;

/**
 * Feature GeoJSON du flux de la carte : un établissement d'une activité.
 *
 */
public class FluxJson {

    private String type;

    private Properties properties;

    private Geometry geometry;

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Properties getProperties() {
        return this.properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    public Geometry getGeometry() {
        return this.geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

}
