package fr.cybero.entity;

/**
 * Stand-in de la bibliothèque des entités enseignantes : un enseignant, son degré et son secteur.
 */
public class Enseignant {

    private Degre degre;

    private PriveOuPublic priveOuPublic;

    public Degre getDegre() {
        return this.degre;
    }

    public void setDegre(Degre degre) {
        this.degre = degre;
    }

    public PriveOuPublic getPriveOuPublic() {
        return this.priveOuPublic;
    }

    public void setPriveOuPublic(PriveOuPublic priveOuPublic) {
        this.priveOuPublic = priveOuPublic;
    }
}
