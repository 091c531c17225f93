/*
 * Checked exception thrown by the entity interfaces' password methods, built around either a
 * causing exception or a message.
 */
package fr.cybero.outils.ldapAA.exception;

public class AnnuaireAcademiqueException extends Exception {

	private static final long serialVersionUID = 1L;

	public AnnuaireAcademiqueException(Exception e) {
		super(e);
	}

    public AnnuaireAcademiqueException(String string) {
        super(string);
    }


}
