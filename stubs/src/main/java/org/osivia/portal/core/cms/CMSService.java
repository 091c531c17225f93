package org.osivia.portal.core.cms;

import fr.cybero.portail.cms.nuxeo.api.services.NuxeoConnectionProperties;

import java.net.URI;

import org.nuxeo.ecm.automation.client.model.Document;

/**
 * Stand-in du portail : le domaine de l'ECM est celui de l'URI publique de Nuxeo ; un chemin web
 * (fetch path d'un webId) donne le chemin du document qui porte ce webId.
 */
public class CMSService implements ICMSService {

    public String getEcmDomain(CMSServiceCtx cmsContext) {
        URI uri = NuxeoConnectionProperties.getPublicBaseUri();
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    public String adaptWebPathToCms(CMSServiceCtx cmsContext, String webPath) throws CMSException {
        Document document = cmsContext.getController().fetchDocument(webPath);
        if (document == null) {
            throw new CMSException("Aucun document pour " + webPath);
        }
        return document.getPath();
    }
}
