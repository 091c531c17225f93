/*
 * Holds the Documents returned by a Nuxeo command together with a long timestamp. Both are plain
 * fields without checks, so the timestamp's unit and meaning depend entirely on whoever sets it.
 */
package fr.cybero.cartoun.portlet.listeactivites.model;

import org.nuxeo.ecm.automation.client.model.Documents;

/**
 * Objet contenant les résultats d'une commande Nuxeo et leur horodatage
 */
public class CommandResult {

    private Documents documents;
    private long timestamp;

    public Documents getDocuments() {
        return this.documents;
    }

    public void setDocuments(Documents documents) {
        this.documents = documents;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
