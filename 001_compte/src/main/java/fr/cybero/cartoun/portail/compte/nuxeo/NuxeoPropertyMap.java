package fr.cybero.cartoun.portail.compte.nuxeo;

import org.nuxeo.ecm.automation.client.model.PropertyMap;

/**
 * Propriétés envoyées à l'opération Document.Update.
 */
public class NuxeoPropertyMap extends PropertyMap {

}
