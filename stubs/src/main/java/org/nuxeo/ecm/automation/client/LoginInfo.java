package org.nuxeo.ecm.automation.client;

/**
 * Stand-in du client d'automatisation Nuxeo : l'utilisateur d'une session et ses groupes.
 */
public class LoginInfo {

    private final String username;

    private final String[] groups;

    public LoginInfo(String username, String[] groups) {
        this.username = username;
        this.groups = groups;
    }

    public String getUsername() {
        return this.username;
    }

    public String[] getGroups() {
        return this.groups;
    }
}
