/*
 * Holds one establishment: its RNE code and, when the directory lookup finds it, its display
 * label.
 */
package fr.cybero.cartoun.portail.compte.bean;

public class Etab {

    private String rne;

    private String libelle;

    public String getRne() {
        return rne;
    }

    public void setRne(String rne) {
        this.rne = rne;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

}
