package org.nuxeo.ecm.automation.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in du client d'automatisation Nuxeo : une opération, son entrée et ses paramètres,
 * exécutée par le serveur Nuxeo en mémoire. Le serveur rend toujours toutes les propriétés : les
 * en-têtes sont sans effet.
 */
public class OperationRequest {

    private final Session session;

    private final String operationId;

    private final Map<String, Object> params = new HashMap<String, Object>();

    private Object input;

    OperationRequest(Session session, String operationId) {
        this.session = session;
        this.operationId = operationId;
    }

    public OperationRequest set(String key, Object value) {
        this.params.put(key, value);
        return this;
    }

    public OperationRequest setHeader(String key, String value) {
        return this;
    }

    public OperationRequest setInput(Object input) {
        this.input = input;
        return this;
    }

    public Object execute() throws Exception {
        return ServeurNuxeo.get().execute(this.session, this.operationId, this.input, this.params);
    }
}
