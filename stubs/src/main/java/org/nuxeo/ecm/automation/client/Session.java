package org.nuxeo.ecm.automation.client;

/**
 * Stand-in du client d'automatisation Nuxeo : une session d'un utilisateur sur le serveur Nuxeo
 * en mémoire.
 */
public class Session {

    private final LoginInfo login;

    public Session(String username) {
        this.login = new LoginInfo(username, ServeurNuxeo.get().getGroups(username));
    }

    public OperationRequest newRequest(String operationId) {
        return new OperationRequest(this, operationId);
    }

    public LoginInfo getLogin() {
        return this.login;
    }
}
