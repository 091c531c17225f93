package org.nuxeo.ecm.automation.client.model;

import java.util.Iterator;
import java.util.List;

/**
 * Stand-in du client d'automatisation Nuxeo : une liste de documents rendue par une opération.
 */
public class Documents implements Iterable<Document> {

    private final List<Document> documents;

    public Documents(List<Document> documents) {
        this.documents = documents;
    }

    public int size() {
        return this.documents.size();
    }

    public Document get(int index) {
        return this.documents.get(index);
    }

    public Iterator<Document> iterator() {
        return this.documents.iterator();
    }
}
