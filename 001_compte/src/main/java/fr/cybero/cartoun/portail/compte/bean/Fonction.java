/*
 * Two-value enum naming the inspector and teacher functions.
 */
package fr.cybero.cartoun.portail.compte.bean;

public enum Fonction {
    INSPECTEUR, ENSEIGNANT;
}
