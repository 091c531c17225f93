package fr.cybero.portail.cms.nuxeo.api;

import org.nuxeo.ecm.automation.client.Session;

/**
 * Stand-in de la bibliothèque CMS du portail : une commande exécutée sur une session Nuxeo.
 */
public interface INuxeoCommand {

    Object execute(Session nuxeoSession) throws Exception;

    String getId();
}
