/*
 * Form bean with a single space identifier, empty rather than null by default.
 */
package fr.cybero.cartoun.portail.compte.bean;

public class FormAdmin {
    private String spaceId = "";

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }
}
