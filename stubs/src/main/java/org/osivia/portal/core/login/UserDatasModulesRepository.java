package org.osivia.portal.core.login;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.osivia.portal.api.login.IUserDatasModuleRepository;
import org.osivia.portal.api.login.UserDatasModuleMetadatas;

/**
 * Stand-in du portail : le registre des modules de données utilisateur, que le portail met dans
 * le contexte des portlets sous UserDatasModulesRepository. À la connexion, il appelle chaque
 * module dans l'ordre de leur rang.
 */
public class UserDatasModulesRepository implements IUserDatasModuleRepository {

    private final List<UserDatasModuleMetadatas> modules = new ArrayList<UserDatasModuleMetadatas>();

    public synchronized void register(UserDatasModuleMetadatas moduleMetadatas) {
        this.modules.add(moduleMetadatas);
        Collections.sort(this.modules, new Comparator<UserDatasModuleMetadatas>() {
            public int compare(UserDatasModuleMetadatas m1, UserDatasModuleMetadatas m2) {
                return Integer.compare(m1.getOrder(), m2.getOrder());
            }
        });
    }

    public synchronized void unregister(UserDatasModuleMetadatas moduleMetadatas) {
        this.modules.remove(moduleMetadatas);
    }

    public synchronized List<UserDatasModuleMetadatas> getModules() {
        return new ArrayList<UserDatasModuleMetadatas>(this.modules);
    }

    /**
     * La connexion d'un utilisateur : chaque module calcule l'utilisateur connecté.
     */
    public void login(HttpServletRequest httpRequest) {
        for (UserDatasModuleMetadatas module : getModules()) {
            module.getModule().computeLoggedUser(httpRequest);
        }
    }
}
