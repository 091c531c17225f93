package fr.cybero.cartoun.portlet.listeactivites.util;

/**
 * Mis à la disposition du script de filtre de la fenêtre sous le nom NXQLFormater ; aucun code
 * Java ne l'appelle.
 *
 */
public class NXQLFormater {

}
