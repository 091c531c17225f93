package fr.cybero.cartoun.portlet.listeactivites.command;

import fr.cybero.portail.cms.nuxeo.api.INuxeoCommand;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.nuxeo.ecm.automation.client.OperationRequest;
import org.nuxeo.ecm.automation.client.Session;

/**
 * 
 *         commande : activités gérées par les groupes IAN de l'utilisateur
 *
 */
public class GereActivitesCommand implements INuxeoCommand {

    /** schemas */
	private static final String schemas = "cybero, dublincore, usagenum, peda, unulogiappli, etablissement";

	/** IAN group name suffix */
	private static final String IAN = System.getProperty("cybero.cartoun.activite.gere.ianGroupSuffix", "_IAN");

	/** Jcr path on which requests are executed */
	private final String rootPath;

	/** True if proxy */
	private final boolean isproxy;

	/**
	 * Specific constructor
	 *
	 */
	public GereActivitesCommand(String rootPath, boolean isproxy) {
		super();
		this.rootPath = rootPath;
		this.isproxy = isproxy;
	}

	/**
	 * requête Nuxeo de NXQL
	 */
	public Object execute(Session nuxeoSession) throws Exception {
		// requête :
		final OperationRequest request = nuxeoSession.newRequest("Document.QueryES");

		// récupération des groupes de l'utilisateur
		final String[] groups = nuxeoSession.getLogin().getGroups();
		// Without a group list no query is built and the command returns null.
		if (groups != null) {

			// Get IAN groups
			final List<String> groupsIan = new ArrayList<String>();
			for (String group : groups) {
				// endsWith is null-safe, so a null group never matches. The suffix comes from a
				// system property, "_IAN" by default.
				if (StringUtils.endsWith(group, IAN)) {
					// Each name is quoted as an NXQL string literal, so groups "A_IAN" and "B_IAN"
					// give ('A_IAN','B_IAN') below.
					groupsIan.add("'".concat(group).concat("'"));
				}
			}

			// A user with no IAN group gets null, not an empty result.
			if (!groupsIan.isEmpty()) {
				final String groupsIanS = StringUtils.join(groupsIan, ',');
				request.setHeader("X-NXDocumentProperties", GereActivitesCommand.schemas);
				// isproxy becomes 1 or 0. Deleted documents and checked-in versions are left out,
				// newest modification first.
				request.set("query", "SELECT * FROM UsageNum WHERE" + " ecm:isProxy=" + BooleanUtils.toInteger(this.isproxy) + " AND" + " unum:ians IN (" + groupsIanS + ") " + " AND"
						+ " ecm:currentLifeCycleState <> 'deleted' AND" + " ecm:isCheckedInVersion=0 AND" + " ecm:path STARTSWITH '" + this.rootPath + "'" + " ORDER BY dc:modified DESC");
				return request.execute();
			}
			return null;
		}
		return null;
	}

	/** get command unique id */
	public String getId() {
		return "GereActivitesCommand/" + this.rootPath;
	}
}
