package org.osivia.portal.api.sequencing;

import org.osivia.portal.api.context.PortalControllerContext;

/**
 * Stand-in de l'API du portail : attributs partagés entre les portlets d'une session.
 */
public interface IPortletSequencingService {

    Object getAttribute(PortalControllerContext portalControllerContext, String name);

    void setAttribute(PortalControllerContext portalControllerContext, String name, Object value);

    void removeAttribute(PortalControllerContext portalControllerContext, String name);
}
