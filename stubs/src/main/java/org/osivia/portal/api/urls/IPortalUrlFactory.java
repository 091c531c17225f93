/*
 * Declares only these three of the portal URL factory's methods.
 */
package org.osivia.portal.api.urls;

import java.util.Map;

import org.osivia.portal.api.context.PortalControllerContext;

/**
 * Stand-in de l'API du portail : fabrique des URL du portail.
 */
public interface IPortalUrlFactory {

    String getBasePortalUrl(PortalControllerContext portalControllerContext);

    String getRefreshPageUrl(PortalControllerContext portalControllerContext);

    String getCMSUrl(PortalControllerContext portalControllerContext, String parentPath, String cmsPath, Map<String, String> pageParams,
            String contextualization, String displayContext, String hideMetaDatas, String scope, String displayLiveVersion, String windowPermReference);
}
