/*
 * Checks that DemandeInfosFormFormatter.format escapes HTML special characters in each field,
 * writes one labelled line per field ending in <br />, and ends with the chosen agency's name and
 * mail.
 */
package fr.cybero.portail.sites.contact;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DemandeInfosFormFormatterTest {

	@Test
	public void formatEchappeLesChampsEtFinitParLAgenceChoisie() {
		DemandeInfosForm form = new DemandeInfosForm();
		form.setNom("<b>Dupont</b> & fils");
		form.setMail("jean@exemple.fr");
		form.setAdresse("1 rue \"Haute\"");
		form.setStatut("l'étudiant");
		form.setFormationSouhaitee("BTS");
		form.setAlternance("oui");
		// An empty message still produces its labelled line.
		form.setMessage("");
		for (String id : new String[] { "rennes", "brest" }) {
			Agence agence = new Agence();
			agence.setNom("Agence de " + id);
			agence.setMail(id + "@agences.fr");
			form.getListeAgences().put(id, agence);
		}
		// brest is added second, so the expected last line shows the choice is made by key, not by
		// position.
		form.setIdAgence("brest");

		assertEquals("Nom : &lt;b&gt;Dupont&lt;/b&gt; &amp; fils<br />"
				+ "E-mail : jean@exemple.fr<br />"
				+ "Adresse : 1 rue &quot;Haute&quot;<br />"
				+ "Statut : l&#39;étudiant<br />"
				+ "Formation souhaitée : BTS<br />"
				+ "En alternance : oui<br />"
				+ "Message: <br />"
				+ "Agence: Agence de brest&lt;brest@agences.fr&gt;<br />", DemandeInfosFormFormatter.format(form));
	}
}
