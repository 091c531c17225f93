/*
 * Nuxeo command that runs the Document.RefreshPrincipal automation operation on the given session
 * with no parameters and returns its result unchanged. getId returns the fixed name
 * RefreshCommandNuxeo.
 */
package fr.cybero.cartoun.portail.compte.creation;

import fr.cybero.portail.cms.nuxeo.api.INuxeoCommand;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuxeo.ecm.automation.client.OperationRequest;
import org.nuxeo.ecm.automation.client.Session;

public class RefreshCommandNuxeo implements INuxeoCommand{

	/** Logger */
	private final static Log LOG = LogFactory.getLog(RefreshCommandNuxeo.class);
	
	/** Nuxeo operation id to call */
	private final static String OP_NUXEO = "Document.RefreshPrincipal";
	
	public String getId() {
		return "RefreshCommandNuxeo";
	}

	public Object execute(Session nuxeoSession) throws Exception {	
		OperationRequest reqNuxeo = nuxeoSession.newRequest(OP_NUXEO);		
		return reqNuxeo.execute();
	}
	
}
