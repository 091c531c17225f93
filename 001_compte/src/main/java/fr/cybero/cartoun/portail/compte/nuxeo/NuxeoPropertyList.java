package fr.cybero.cartoun.portail.compte.nuxeo;

import org.nuxeo.ecm.automation.client.model.PropertyList;

/**
 * Propriété liste envoyée à l'opération Document.Update.
 */
public class NuxeoPropertyList extends PropertyList {

}
