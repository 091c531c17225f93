package org.osivia.portal.core.cms;

import fr.cybero.portail.cms.nuxeo.api.NuxeoController;

/**
 * Stand-in du portail : le contexte d'un appel au service CMS, lié au contrôleur Nuxeo de la
 * requête.
 */
public class CMSServiceCtx {

    private final NuxeoController controller;

    public CMSServiceCtx(NuxeoController controller) {
        this.controller = controller;
    }

    public NuxeoController getController() {
        return this.controller;
    }
}
