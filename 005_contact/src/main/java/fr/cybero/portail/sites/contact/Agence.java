package fr.cybero.portail.sites.contact;

/**
 * Agence à laquelle une demande d'informations est adressée.
 */
public class Agence {

	private String nom;

	private String mail;

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}
}
