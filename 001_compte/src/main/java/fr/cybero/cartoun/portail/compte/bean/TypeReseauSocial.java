/*
 * Fixed list of social networks. Each has a display label, an image file name and a placeholder
 * text, which is empty for every network except Facebook.
 */
package fr.cybero.cartoun.portail.compte.bean;

public enum TypeReseauSocial {
    FACEBOOK("Facebook", "logo_facebook.svg", "Exemple : http://facebook.com/45644564"), TWITTER("Twitter", "logo_twitter.svg", ""), LINKEDIN("LinkedIn", "logo_linkedin.png", ""), VIADEO("Viadeo", "logo_viadeo.png", ""), VIAEDUC("ViaEduc", "logo_viaeduc.png", "");

    private final String label;

    private final String imageFileName;

    private final String placeHolder;

    private TypeReseauSocial(String label, String imageFileName, String placeHolder) {
        this.label = label;
        this.imageFileName = imageFileName;
        this.placeHolder = placeHolder;
    }

    public String getLabel() {
        return this.label;
    }

    public String getImageFileName() {
        return this.imageFileName;
    }

    /**
     * Returns the constant name, e.g. VIADEO, not the label; ReseauxSociaux uses it as the map
     * key.
     */
    public String getName() {
        return this.name();
    }

    public String getPlaceHolder() {
        return this.placeHolder;
    }

}
