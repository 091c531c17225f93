package fr.cybero.outils.ldap.entity;

/**
 * Stand-in de la bibliothèque de l'annuaire national : un profil (groupe) de l'annuaire. Le
 * formulaire des groupes ne fait que le contenir dans ses listes.
 */
public class Profil {
}
