package org.osivia.portal.core.sequencing;

import javax.portlet.PortletSession;

import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.portal.api.sequencing.IPortletSequencingService;

/**
 * Stand-in du portail : les attributs de séquencement sont gardés dans la session, portée
 * application, sous le préfixe osivia.sequencing.
 */
public class PortletSequencingService implements IPortletSequencingService {

    public static final String PREFIXE = "osivia.sequencing.";

    private static PortletSession session(PortalControllerContext portalControllerContext) {
        return portalControllerContext.getRequest().getPortletSession();
    }

    public Object getAttribute(PortalControllerContext portalControllerContext, String name) {
        return session(portalControllerContext).getAttribute(PREFIXE + name, PortletSession.APPLICATION_SCOPE);
    }

    public void setAttribute(PortalControllerContext portalControllerContext, String name, Object value) {
        session(portalControllerContext).setAttribute(PREFIXE + name, value, PortletSession.APPLICATION_SCOPE);
    }

    public void removeAttribute(PortalControllerContext portalControllerContext, String name) {
        session(portalControllerContext).removeAttribute(PREFIXE + name, PortletSession.APPLICATION_SCOPE);
    }
}
