package org.osivia.portal.api.windows;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.portlet.PortletRequest;

/**
 * Stand-in de l'API du portail : chaque fenêtre, désignée par l'identifiant de fenêtre de la
 * requête, garde ses propriétés d'une requête à l'autre.
 */
public final class WindowFactory {

    private static final Map<String, PortalWindow> WINDOWS = new ConcurrentHashMap<String, PortalWindow>();

    private WindowFactory() {
    }

    public static PortalWindow getWindow(PortletRequest request) {
        PortalWindow window = WINDOWS.get(request.getWindowID());
        if (window == null) {
            window = new PortalWindow();
            WINDOWS.put(request.getWindowID(), window);
        }
        return window;
    }
}
