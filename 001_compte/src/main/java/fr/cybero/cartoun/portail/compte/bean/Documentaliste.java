/*
 * Enseignant subtype with no members of its own, built for the DOC title.
 */
package fr.cybero.cartoun.portail.compte.bean;

import fr.cybero.entity.Enseignant;

public class Documentaliste extends Enseignant {

}
