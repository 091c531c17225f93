/*
 * Referent of an activity: the uid and display name are fixed at construction, and the set of
 * establishment webIds is assigned later. Only the display name and the webIds have getters.
 */
package fr.cybero.cartoun.portlet.listeactivites.model;

import java.util.Set;

/**
 * Référent d'une activité, avec les webIds des établissements où il est contact.
 *
 */
public class Referent {

    private final String uid;

    private final String displayName;

    /**
     * Null until setEtablissementWebId is called; callers must set it before reading it.
     */
    private Set<String> etablissementWebId;

    public Referent(String uid, String displayName) {
        this.uid = uid;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public Set<String> getEtablissementWebId() {
        return this.etablissementWebId;
    }

    public void setEtablissementWebId(Set<String> etablissementWebId) {
        this.etablissementWebId = etablissementWebId;
    }

}
