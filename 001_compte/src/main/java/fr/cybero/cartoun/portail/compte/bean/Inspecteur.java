/*
 * Enseignant subtype with no members, built by the factory for title INS.
 */
package fr.cybero.cartoun.portail.compte.bean;

import fr.cybero.entity.Enseignant;

public class Inspecteur extends Enseignant {
}
