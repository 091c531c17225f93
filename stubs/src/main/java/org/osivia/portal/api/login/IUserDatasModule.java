package org.osivia.portal.api.login;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.osivia.portal.api.directory.entity.DirectoryPerson;

/**
 * Stand-in de l'API du portail : un module de données utilisateur, appelé par le portail.
 */
public interface IUserDatasModule {

    void computeUserDatas(HttpServletRequest httpRequest, Map<String, Object> datas);

    DirectoryPerson computeUser(String username);

    DirectoryPerson computeLoggedUser(HttpServletRequest httpRequest);
}
