package fr.cybero.portail.cms.nuxeo.api;

import org.apache.commons.lang.StringUtils;

/**
 * Stand-in de la bibliothèque CMS du portail : ajoute à une requête NXQL le filtre de
 * publication (versions en ligne, ou documents de travail en mode live) et écarte les documents
 * supprimés ; un ORDER BY de la requête reste à la fin.
 */
public final class NuxeoQueryFilter {

    public static final int STATE_DEFAULT = 0;

    public static final int STATE_LIVE = 1;

    private NuxeoQueryFilter() {
    }

    public static int getState(String version) {
        return "1".equals(version) ? STATE_LIVE : STATE_DEFAULT;
    }

    public static String addPublicationFilter(NuxeoQueryFilterContext queryFilter, String nuxeoRequest) {
        String filter = "ecm:isProxy = " + (queryFilter.getState() == STATE_LIVE ? 0 : 1) + " AND ecm:currentLifeCycleState <> 'deleted'";
        if (StringUtils.isBlank(nuxeoRequest)) {
            return filter;
        }
        int orderBy = nuxeoRequest.toUpperCase().indexOf("ORDER BY");
        if (orderBy < 0) {
            return filter + " AND " + nuxeoRequest;
        }
        String condition = nuxeoRequest.substring(0, orderBy).trim();
        return filter + (condition.isEmpty() ? " " : " AND " + condition + " ") + nuxeoRequest.substring(orderBy);
    }
}
