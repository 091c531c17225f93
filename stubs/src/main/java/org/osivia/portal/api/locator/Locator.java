/*
 * Finds services by type alone, ignoring the name except in the error, unlike the portal, which
 * looks services up by that name.
 */
package org.osivia.portal.api.locator;

import org.osivia.portal.api.sequencing.IPortletSequencingService;
import org.osivia.portal.api.urls.IPortalUrlFactory;
import org.osivia.portal.core.sequencing.PortletSequencingService;
import org.osivia.portal.core.urls.PortalUrlFactory;

/**
 * Stand-in de l'API du portail : donne les services du portail (fabrique d'URL, séquencement) par
 * leur interface.
 */
public final class Locator {

    private static final IPortalUrlFactory URL_FACTORY = new PortalUrlFactory();

    private static final IPortletSequencingService SEQUENCING = new PortletSequencingService();

    private Locator() {
    }

    public static Object findMBean(Class<?> type, String name) {
        if (type == IPortalUrlFactory.class) {
            return URL_FACTORY;
        }
        if (type == IPortletSequencingService.class) {
            return SEQUENCING;
        }
        throw new IllegalArgumentException("Service inconnu du portail : " + name);
    }
}
