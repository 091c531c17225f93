package fr.cybero.cartoun.portlet.listeactivites.command;

import fr.cybero.cartoun.portlet.listeactivites.model.CommandResult;
import fr.cybero.portail.cms.nuxeo.api.INuxeoCommand;

import java.util.Date;

import org.nuxeo.ecm.automation.client.OperationRequest;
import org.nuxeo.ecm.automation.client.Session;
import org.nuxeo.ecm.automation.client.model.Documents;

/**
 * 
 *         commande : Recherche les dossiers individuels d'un utilisateur via l'automatisation GetAllowedFolders
 *
 */
public class ListeDAPCommand implements INuxeoCommand {

	/** Schemas */
	private static final String schemas = "cybero, dublincore, usagenumdossier";

	/** RootPath */
	private final String rootPath;

	/**
	 * Custom constructor
	 *
	 */
	public ListeDAPCommand(String rootPath) {
		super();
		this.rootPath = rootPath;
	}

	public Object execute(Session nuxeoSession) throws Exception {
		// Folders are looked up under rootPath; only the cybero, dublincore and usagenumdossier
		// properties are returned.
		final OperationRequest request = nuxeoSession.newRequest("Document.GetAllowedFolders");
		request.setHeader("X-NXDocumentProperties", ListeDAPCommand.schemas);
		request.set("path", this.rootPath);
		final Documents documents = (Documents) request.execute();

		final CommandResult result = new CommandResult();
		result.setDocuments(documents);
		// Epoch milliseconds at fetch time, kept with the documents so callers can tell how old
		// the folder list is.
		result.setTimestamp(new Date().getTime());

		return result;
	}

	public String getId() {
		return "ListeDAPCommand/" + this.rootPath;
	}
}
