package fr.cybero.outils.ldapAA.entity.impl;

import fr.cybero.outils.ldapAA.entity.AutresAA;

/**
 * Personne de la branche « autres » de l'annuaire académique.
 */
public class AutresAAImpl extends PersonneAA implements AutresAA {

	@Override
	protected String getCleBaseDn() {
		return "ldapAA.baseDn.autres";
	}

	@Override
	public AutresAA findPersonAA(String uid) {
		return chercher(uid, new AutresAAImpl());
	}
}
