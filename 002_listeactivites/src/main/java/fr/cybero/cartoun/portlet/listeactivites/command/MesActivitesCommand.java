/*
 * Runs a Document.QueryES query for UsageNum documents created by the logged-in user under
 * rootPath, leaving out deleted documents and checked-in versions, newest modification first. The
 * proxy flag picks whether proxy or non-proxy documents match.
 */
package fr.cybero.cartoun.portlet.listeactivites.command;

import fr.cybero.portail.cms.nuxeo.api.INuxeoCommand;

import org.apache.commons.lang.BooleanUtils;
import org.nuxeo.ecm.automation.client.OperationRequest;
import org.nuxeo.ecm.automation.client.Session;

/**
 * 
 *         Command : Mes activités
 * 
 *
 */
public class MesActivitesCommand implements INuxeoCommand {

	/** Schemas */
	private static final String schemas = "cybero, dublincore, usagenum, peda, unulogiappli, etablissement";

	/** jcr path */
	private final String rootPath;

	/** proxy ou non */
	private final boolean isproxy;

	/**
	 * Custom constructor.
	 */
	public MesActivitesCommand(String rootPath, boolean isproxy) {
		super();
		this.rootPath = rootPath;
		this.isproxy = isproxy;
	}

	public Object execute(Session nuxeoSession) throws Exception {

		// requête :
		final OperationRequest request = nuxeoSession.newRequest("Document.QueryES");

		// récupérer le uid
		final String uid = nuxeoSession.getLogin().getUsername();

		request.setHeader("X-NXDocumentProperties", MesActivitesCommand.schemas);
		// BooleanUtils.toInteger turns isproxy into 1 or 0, so true gives ecm:isProxy=1;
		// dc:creator is compared with the username of the session's login.
		request.set("query", "SELECT * FROM UsageNum WHERE" + " ecm:isProxy=" + BooleanUtils.toInteger(this.isproxy) + " AND" + " dc:creator=" + "'" + uid + "' " + " AND"
				+ " ecm:currentLifeCycleState <> 'deleted' AND" + " ecm:isCheckedInVersion=0 AND" + " ecm:path STARTSWITH '" + this.rootPath + "'" + " ORDER BY dc:modified DESC");
		return request.execute();
	}

	public String getId() {
		// The id is built from rootPath alone, for example rootPath /a gives
		// MesActivitesCommand//a.
		return "MesActivitesCommand/" + this.rootPath;
	}
}
