/*
 * Nuxeo command that applies a property map to a given user-profile document through the
 * automation operation "Document.Update". ReseauxSociauxService builds it with the social-network
 * list and runs it through NuxeoController.
 */
package fr.cybero.cartoun.portail.compte.nuxeo;

import fr.cybero.portail.cms.nuxeo.api.INuxeoCommand;

import org.nuxeo.ecm.automation.client.OperationRequest;
import org.nuxeo.ecm.automation.client.Session;
import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.PropertyMap;

public class UpdateSocialNetworks implements INuxeoCommand {

	
	private PropertyMap documentProperties;


	private Document userProfileDocument;
	
	public UpdateSocialNetworks(Document userProfileDocument, PropertyMap documentProperties) {
		this.userProfileDocument = userProfileDocument;
		this.documentProperties = documentProperties;
	}

	
	public Object execute(Session automationSession) throws Exception {

	    // On exécute l'opération.
        OperationRequest requ = automationSession.newRequest("Document.Update");
        requ.setInput(userProfileDocument)
                .set("properties",  documentProperties);
       
        // Returns whatever the operation's execution returns.
        return requ.execute();
	}

    @Override
    public String getId() {
        // The id joins a fixed prefix with the document path, so it needs a non-null document;
        // ReseauxSociauxService runs the command only after finding the profile.
        return "UpdateSocialNetworks/" + userProfileDocument.getPath();
    }
}
