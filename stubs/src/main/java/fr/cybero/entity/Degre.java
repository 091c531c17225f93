package fr.cybero.entity;

/**
 * Stand-in de la bibliothèque des entités enseignantes : le degré d'enseignement.
 */
public enum Degre {
    PREMIER, SECOND;
}
