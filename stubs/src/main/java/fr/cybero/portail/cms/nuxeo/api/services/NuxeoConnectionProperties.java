package fr.cybero.portail.cms.nuxeo.api.services;

import java.net.URI;

/**
 * Stand-in de la bibliothèque CMS du portail : l'URI publique de Nuxeo, donnée par la propriété
 * système nuxeo.publicBaseUri, sur cette machine par défaut.
 */
public final class NuxeoConnectionProperties {

    private NuxeoConnectionProperties() {
    }

    public static URI getPublicBaseUri() {
        return URI.create(System.getProperty("nuxeo.publicBaseUri", "http://localhost:8081/nuxeo"));
    }
}
