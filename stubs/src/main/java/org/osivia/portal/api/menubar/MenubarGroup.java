package org.osivia.portal.api.menubar;

/**
 * Stand-in de l'API du portail : groupes de la barre de menu.
 */
public enum MenubarGroup {
    GENERIC, SPECIFIC;
}
