package org.osivia.portal.core.urls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import javax.portlet.PortletRequest;

import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.portal.api.urls.IPortalUrlFactory;

/**
 * Stand-in du portail : les URL sont construites sur le serveur de la requête, sous /portal.
 */
public class PortalUrlFactory implements IPortalUrlFactory {

    public String getBasePortalUrl(PortalControllerContext portalControllerContext) {
        PortletRequest request = portalControllerContext.getRequest();
        return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + "/portal";
    }

    public String getRefreshPageUrl(PortalControllerContext portalControllerContext) {
        return getBasePortalUrl(portalControllerContext) + "/refresh";
    }

    /**
     * This stub ignores parentPath, contextualization, hideMetaDatas, scope and
     * windowPermReference: only the page parameters, displayContext and displayLiveVersion reach
     * the query string, unlike the portal's factory, which takes them into account.
     */
    public String getCMSUrl(PortalControllerContext portalControllerContext, String parentPath, String cmsPath, Map<String, String> pageParams,
            String contextualization, String displayContext, String hideMetaDatas, String scope, String displayLiveVersion, String windowPermReference) {
        Map<String, String> parametres = new TreeMap<String, String>();
        if (pageParams != null) {
            parametres.putAll(pageParams);
        }
        parametres.put("displayContext", displayContext);
        parametres.put("displayLiveVersion", displayLiveVersion);
        return getBasePortalUrl(portalControllerContext) + "/cms" + cmsPath + query(parametres);
    }

    /**
     * @return la chaîne de requête des paramètres non nuls, vide s'il n'y en a pas
     */
    public static String query(Map<String, String> parametres) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> parametre : parametres.entrySet()) {
                if (parametre.getValue() != null) {
                    query.append(query.length() == 0 ? '?' : '&').append(parametre.getKey()).append('=').append(URLEncoder.encode(parametre.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
