package fr.cybero.outils.ldapAA.entity.impl;

import fr.cybero.outils.ldapAA.entity.PersonnelsENAA;

/**
 * Personne de la branche des personnels de l'Éducation nationale de l'annuaire académique.
 */
public class PersonnelsENAAImpl extends PersonneAA implements PersonnelsENAA {

	@Override
	protected String getCleBaseDn() {
		return "ldapAA.baseDn.personnels";
	}

	@Override
	public PersonnelsENAA findPersonAA(String uid) {
		return chercher(uid, new PersonnelsENAAImpl());
	}
}
