package org.osivia.portal.core.container;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.portlet.Portlet;
import javax.portlet.PortletMode;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.osivia.portal.api.menubar.MenubarItem;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.portlet.MockActionRequest;
import org.springframework.mock.web.portlet.MockActionResponse;
import org.springframework.mock.web.portlet.MockPortletConfig;
import org.springframework.mock.web.portlet.MockPortletContext;
import org.springframework.mock.web.portlet.MockPortletRequest;
import org.springframework.mock.web.portlet.MockPortletSession;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;

/**
 * Stand-in du portail : le conteneur de portlets. Il déploie les portlets d'une application web
 * d'après son WEB-INF/portlet.xml et les appelle comme le portail, avec les maquettes de
 * spring-test : une session de portlet et une session HTTP par utilisateur, la requête HTTP dans
 * l'attribut osivia.httpRequest, une barre de menu vide dans osivia.menuBar au rendu.
 */
public class PortailHote {

    private final MockPortletContext portletContext;

    private final Document portletXml;

    private final Map<String, MockPortletSession> sessions = new HashMap<String, MockPortletSession>();

    private final Map<String, MockHttpSession> httpSessions = new HashMap<String, MockHttpSession>();

    public PortailHote(String webapp) throws Exception {
        this.portletContext = new MockPortletContext(webapp, new FileSystemResourceLoader());
        this.portletXml = new SAXReader().read(new File(webapp, "WEB-INF/portlet.xml"));
    }

    public MockPortletContext getPortletContext() {
        return this.portletContext;
    }

    /**
     * Crée et initialise la portlet de ce nom avec ses paramètres d'initialisation.
     */
    public Portlet deployer(String nom) throws Exception {
        for (Element element : this.portletXml.getRootElement().elements("portlet")) {
            if (nom.equals(element.elementTextTrim("portlet-name"))) {
                MockPortletConfig config = new MockPortletConfig(this.portletContext, nom);
                for (Element parametre : element.elements("init-param")) {
                    config.addInitParameter(parametre.elementTextTrim("name"), parametre.elementTextTrim("value"));
                }
                Portlet portlet = (Portlet) Class.forName(element.elementTextTrim("portlet-class")).newInstance();
                portlet.init(config);
                return portlet;
            }
        }
        throw new IllegalArgumentException("Portlet inconnue : " + nom);
    }

    public MockHttpSession getHttpSession(String utilisateur) {
        if (!this.httpSessions.containsKey(utilisateur)) {
            this.httpSessions.put(utilisateur, new MockHttpSession());
            this.sessions.put(utilisateur, new MockPortletSession(this.portletContext));
        }
        return this.httpSessions.get(utilisateur);
    }

    /**
     * @return la requête rendue, avec les attributs qu'y a mis la portlet
     */
    public MockRenderRequest rendre(Portlet portlet, String fenetre, PortletMode mode, String utilisateur, Map<String, String[]> parametres)
            throws Exception {
        MockRenderRequest request = new MockRenderRequest(mode);
        preparer(request, fenetre, utilisateur, parametres);
        request.setAttribute("osivia.menuBar", new ArrayList<MenubarItem>());
        portlet.render(request, new MockRenderResponse());
        return request;
    }

    /**
     * @return la réponse de l'action, qui porte le mode et les paramètres du rendu suivant
     */
    public MockActionResponse agir(Portlet portlet, String fenetre, PortletMode mode, String utilisateur, Map<String, String[]> parametres)
            throws Exception {
        MockActionRequest request = new MockActionRequest(mode);
        preparer(request, fenetre, utilisateur, parametres);
        MockActionResponse response = new MockActionResponse();
        portlet.processAction(request, response);
        return response;
    }

    private void preparer(MockPortletRequest request, String fenetre, String utilisateur, Map<String, String[]> parametres) {
        MockHttpServletRequest httpRequest = new MockHttpServletRequest();
        httpRequest.setSession(getHttpSession(utilisateur));
        httpRequest.setRemoteUser(utilisateur);
        request.setAttribute("osivia.httpRequest", httpRequest);
        request.setSession(this.sessions.get(utilisateur));
        request.setRemoteUser(utilisateur);
        request.setWindowID(fenetre);
        request.setParameters(parametres);
    }
}
