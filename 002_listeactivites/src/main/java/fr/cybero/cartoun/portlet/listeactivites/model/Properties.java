package fr.cybero.cartoun.portlet.listeactivites.model;

/**
 * Propriétés d'une Feature GeoJSON : le nom de l'activité et le contenu de sa popup.
 *
 */
public class Properties {

    private String name;

    private String popupContent;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPopupContent() {
        return this.popupContent;
    }

    public void setPopupContent(String popupContent) {
        this.popupContent = popupContent;
    }

}
