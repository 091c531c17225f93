package org.osivia.portal.api.directory;

/**
 * Stand-in de l'API du portail : type commun des objets de l'annuaire.
 */
public interface DirectoryBean {
}
