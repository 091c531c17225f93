package org.osivia.portal.api.directory.entity;

/**
 * Stand-in de l'API du portail : une personne de l'annuaire du portail.
 */
public interface DirectoryPerson {
}
