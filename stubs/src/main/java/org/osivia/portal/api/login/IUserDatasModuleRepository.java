package org.osivia.portal.api.login;

/**
 * Stand-in de l'API du portail : le registre des modules de données utilisateur.
 */
public interface IUserDatasModuleRepository {

    void register(UserDatasModuleMetadatas moduleMetadatas);

    void unregister(UserDatasModuleMetadatas moduleMetadatas);
}
