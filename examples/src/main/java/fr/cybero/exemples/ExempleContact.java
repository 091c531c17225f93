package fr.cybero.exemples;

import fr.cybero.portail.sites.contact.Agence;
import fr.cybero.portail.sites.contact.DemandeInfosForm;
import fr.cybero.portail.sites.contact.DemandeInfosFormFormatter;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Met en forme une demande de contact saisie sur la ligne de commande et affiche le corps HTML du
 * mail.
 * <p>
 * Arguments : champ=valeur (nom, mail, adresse, statut, formationSouhaitee, alternance, message,
 * idAgence) et agence.cle=nom|mail pour chaque agence proposée.
 */
public class ExempleContact {

	public static void main(String[] args) {
		DemandeInfosForm form = new DemandeInfosForm();
		BeanWrapperImpl champs = new BeanWrapperImpl(form);
		for (String arg : args) {
			String cle = StringUtils.substringBefore(arg, "=");
			String valeur = StringUtils.substringAfter(arg, "=");
			if (cle.startsWith("agence.")) {
				Agence agence = new Agence();
				agence.setNom(StringUtils.substringBefore(valeur, "|"));
				agence.setMail(StringUtils.substringAfter(valeur, "|"));
				form.getListeAgences().put(StringUtils.substringAfter(cle, "agence."), agence);
			} else {
				champs.setPropertyValue(cle, valeur);
			}
		}
		System.out.println(DemandeInfosFormFormatter.format(form));
	}
}
