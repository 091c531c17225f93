package fr.cybero.portail.cms.nuxeo.api;

/**
 * Stand-in de la bibliothèque CMS du portail : l'état de publication demandé. Le stand-in n'a pas
 * de politique de filtrage : celle de la fenêtre est ignorée.
 */
public class NuxeoQueryFilterContext {

    private final int state;

    public NuxeoQueryFilterContext(int state, String policy) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }
}
