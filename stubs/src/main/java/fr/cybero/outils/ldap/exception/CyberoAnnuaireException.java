package fr.cybero.outils.ldap.exception;

/**
 * Stand-in de la bibliothèque de l'annuaire national : erreur de l'annuaire.
 */
public class CyberoAnnuaireException extends Exception {

    private static final long serialVersionUID = 1L;

    public CyberoAnnuaireException(String message) {
        super(message);
    }
}
