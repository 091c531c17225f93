package fr.cybero.portail.cms.nuxeo.api.cms;

import org.nuxeo.ecm.automation.client.model.Document;

/**
 * Stand-in de la bibliothèque CMS du portail : le document d'un chemin, null s'il n'existe pas.
 */
public class NuxeoDocumentContext {

    private final Document doc;

    public NuxeoDocumentContext(Document doc) {
        this.doc = doc;
    }

    public Document getDoc() {
        return this.doc;
    }
}
