package org.osivia.portal.api.context;

import javax.portlet.PortletContext;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;

/**
 * Stand-in de l'API du portail : le contexte d'un appel de portlet. Les services du stand-in n'en
 * lisent que la requête.
 */
public class PortalControllerContext {

    private final PortletRequest request;

    public PortalControllerContext(PortletContext portletCtx, PortletRequest request, PortletResponse response) {
        this.request = request;
    }

    public PortletRequest getRequest() {
        return this.request;
    }
}
