/*
 * Nuxeo automation command that calls the operation Services.GetUserProfile with the user id as
 * "username" and returns the operation's result unchanged. getId builds an identifier that
 * includes the user id, so commands for different users differ.
 */
package fr.cybero.cartoun.portail.compte.nuxeo;

import fr.cybero.portail.cms.nuxeo.api.INuxeoCommand;

import org.nuxeo.ecm.automation.client.OperationRequest;
import org.nuxeo.ecm.automation.client.Session;

/**
 * Récupère le document du profil Nuxeo d'un utilisateur.
 */
public class GetUserProfileCommand implements INuxeoCommand {

	/** Nuxeo operation id to call */
	private final static String OP_NUXEO = "Services.GetUserProfile";

	private final String userId;

	public GetUserProfileCommand(String userId) {
		this.userId = userId;
	}

	public Object execute(Session nuxeoSession) throws Exception {
		OperationRequest request = nuxeoSession.newRequest(OP_NUXEO);
		request.set("username", userId);
		return request.execute();
	}

	public String getId() {
		// For example, user "c1" gives "GetUserProfileCommand/c1".
		return "GetUserProfileCommand/" + userId;
	}
}
