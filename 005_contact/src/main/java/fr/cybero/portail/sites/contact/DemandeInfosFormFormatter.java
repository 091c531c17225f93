/*
 * Builds an HTML summary of an information-request form, one labelled line per field ended by a
 * <br /> tag. User fields go through escape first; the agency line comes from the form's agency
 * collection via the selected id.
 */
package fr.cybero.portail.sites.contact;

public class DemandeInfosFormFormatter {

	private static final String RETOUR_LIGNE = "<br />";
	
	public static String format(DemandeInfosForm form) {

		StringBuilder sb = new StringBuilder();
		
		sb.append("Nom : ");
		sb.append(escape(form.getNom()));
		sb.append(RETOUR_LIGNE);
		
		sb.append("E-mail : ");		
		sb.append(escape(form.getMail()));
		sb.append(RETOUR_LIGNE);
		
		sb.append("Adresse : ");
		sb.append(escape(form.getAdresse()));
		sb.append(RETOUR_LIGNE);
		
		sb.append("Statut : ");
		sb.append(escape(form.getStatut()));
		sb.append(RETOUR_LIGNE);
		
		sb.append("Formation souhaitée : ");
		sb.append(escape(form.getFormationSouhaitee()));
		sb.append(RETOUR_LIGNE);
		
		sb.append("En alternance : ");
		sb.append(escape(form.getAlternance()));
		sb.append(RETOUR_LIGNE);
		
		sb.append("Message: ");
		sb.append(escape(form.getMessage()));
		sb.append(RETOUR_LIGNE);
		
		sb.append("Agence: ");
		
		Agence agence = form.getListeAgences().get(form.getIdAgence());
		sb.append(agence.getNom());
		// Encoded angle brackets make the mail show as "<address>" instead of being parsed as a
		// tag.
		sb.append("&lt;");
		sb.append(agence.getMail());
		sb.append("&gt;");
		sb.append(RETOUR_LIGNE);
		
		return sb.toString();
	}

	// Escapes user-supplied text before it is inserted into the HTML output
	private static String escape(Object value) {
		// A null field becomes the text "null"; ampersands are replaced first so entities added
		// later are not escaped twice.
		String text = String.valueOf(value);
		return text.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&#39;");
	}
}
