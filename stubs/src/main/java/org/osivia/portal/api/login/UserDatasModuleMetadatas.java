package org.osivia.portal.api.login;

/**
 * Stand-in de l'API du portail : un module de données utilisateur enregistré, son nom et son
 * rang d'appel.
 */
public class UserDatasModuleMetadatas {

    private String name;

    private int order;

    private IUserDatasModule module;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public IUserDatasModule getModule() {
        return this.module;
    }

    public void setModule(IUserDatasModule module) {
        this.module = module;
    }
}
