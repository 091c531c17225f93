package fr.cybero.entity;

/**
 * Stand-in de la bibliothèque des entités enseignantes : enseignement public ou privé.
 */
public enum PriveOuPublic {
    PUBLIC, PRIVE;
}
