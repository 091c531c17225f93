package fr.cybero.portail.cms.nuxeo.api;

import javax.portlet.GenericPortlet;

import org.osivia.portal.api.locator.Locator;
import org.osivia.portal.api.urls.IPortalUrlFactory;

/**
 * Stand-in de la bibliothèque CMS du portail : portlet de base, qui donne la fabrique d'URL du
 * portail.
 */
public class CMSPortlet extends GenericPortlet {

    public IPortalUrlFactory getPortalUrlFactory() {
        return (IPortalUrlFactory) Locator.findMBean(IPortalUrlFactory.class, "osivia:service=UrlFactory");
    }
}
