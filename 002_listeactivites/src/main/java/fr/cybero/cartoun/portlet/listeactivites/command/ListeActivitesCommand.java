/*
 * Builds and runs one Document.QueryES query over UsageNum documents whose whole WHERE clause is
 * the caller's NXQL condition after NuxeoQueryFilter has applied a publication filter built from
 * the version and the portal policy filter. The operation's result is returned as is.
 */
package fr.cybero.cartoun.portlet.listeactivites.command;

import fr.cybero.portail.cms.nuxeo.api.INuxeoCommand;
import fr.cybero.portail.cms.nuxeo.api.NuxeoQueryFilter;
import fr.cybero.portail.cms.nuxeo.api.NuxeoQueryFilterContext;

import org.nuxeo.ecm.automation.client.OperationRequest;
import org.nuxeo.ecm.automation.client.Session;

/**
 * 
 *         commande : recherche les activités publiques (sinon request normale)
 *
 */
public class ListeActivitesCommand implements INuxeoCommand {

	/** schemas */
	private static final String schemas = "cybero, dublincore, usagenum, peda, unulogiappli, etablissement";

	/** Nuxeo request */
	private final String nuxeoRequest;

	/** version */
	private final String version;

	/** Policy filter */
	private final String portalPolicyFilter;

	/**
	 * Custom constructor
	 *
	 */
	public ListeActivitesCommand(String nuxeoRequest, String version, String portalPolicyFilter) {
		super();
		this.nuxeoRequest = nuxeoRequest;
		this.version = version;
		this.portalPolicyFilter = portalPolicyFilter;
	}

	public Object execute(Session nuxeoSession) throws Exception {

		String requete;
		final OperationRequest request = nuxeoSession.newRequest("Document.QueryES");

		// The version string is mapped to a numeric state, which together with the policy filter
		// forms the context that addPublicationFilter applies to the caller's condition.
		int state = NuxeoQueryFilter.getState(this.version);
		final NuxeoQueryFilterContext queryFilter = new NuxeoQueryFilterContext(state, this.portalPolicyFilter);
		requete = NuxeoQueryFilter.addPublicationFilter(queryFilter, this.nuxeoRequest);
		request.setHeader("X-NXDocumentProperties", ListeActivitesCommand.schemas);
		// The filtered condition is appended straight after WHERE, so it must be a bare boolean
		// expression with no SELECT of its own.
		request.set("query", "SELECT * FROM UsageNum WHERE " + requete);

		return request.execute();
	}

	/** get command unique id */
	public String getId() {
		// Each of the three constructor values takes part in the id: request "x=1", version "2"
		// and filter "f" give ListeActivitesCommand/x=1/2/f.
		return "ListeActivitesCommand/" + this.nuxeoRequest + "/" + this.version + "/" + this.portalPolicyFilter;
	}
}
