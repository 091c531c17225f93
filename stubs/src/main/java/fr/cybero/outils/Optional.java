package fr.cybero.outils;

/**
 * Stand-in de la bibliothèque des entités enseignantes : une valeur présente ou absente.
 */
public final class Optional<T> {

    private final T valeur;

    private Optional(T valeur) {
        this.valeur = valeur;
    }

    public static <T> Optional<T> of(T valeur) {
        return new Optional<T>(valeur);
    }

    public static <T> Optional<T> absent() {
        return new Optional<T>(null);
    }

    public boolean isPresent() {
        return this.valeur != null;
    }

    public T get() {
        if (this.valeur == null) {
            throw new IllegalStateException("Valeur absente");
        }
        return this.valeur;
    }
}
