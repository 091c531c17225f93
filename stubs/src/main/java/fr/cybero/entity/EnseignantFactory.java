package fr.cybero.entity;

import fr.cybero.outils.Optional;

/**
 * Stand-in de la bibliothèque des entités enseignantes, par une règle simple : seul le titre ENS
 * donne un enseignant (DOC et INS sont laissés au projet) ; un typeNsi qui finit par 1D le met au
 * premier degré, sinon au second ; un typeNsi qui commence par P le met dans le privé, sinon dans
 * le public.
 */
public final class EnseignantFactory {

    private EnseignantFactory() {
    }

    public static Optional<Enseignant> create(String title, String typeNsi) {
        if (!"ENS".equals(title)) {
            return Optional.absent();
        }
        String type = typeNsi == null ? "" : typeNsi;
        Enseignant enseignant = new Enseignant();
        enseignant.setDegre(type.endsWith("1D") ? Degre.PREMIER : Degre.SECOND);
        enseignant.setPriveOuPublic(type.startsWith("P") ? PriveOuPublic.PRIVE : PriveOuPublic.PUBLIC);
        return Optional.of(enseignant);
    }
}
