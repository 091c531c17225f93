/*
 * Holds the fields entered in an information request, the agencies offered, keyed by id, and the
 * key of the chosen one; values are stored as given, without checks.
 */
package fr.cybero.portail.sites.contact;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Formulaire de demande d'informations : les champs saisis, les agences proposées et la clé de
 * l'agence choisie.
 */
public class DemandeInfosForm {

	private String nom;

	private String mail;

	private String adresse;

	private String statut;

	private String formationSouhaitee;

	private String alternance;

	private String message;

	/** Agences proposées, par clé */
	private Map<String, Agence> listeAgences = new LinkedHashMap<String, Agence>();

	/** Clé de l'agence choisie */
	private String idAgence;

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

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	public String getStatut() {
		return statut;
	}

	public void setStatut(String statut) {
		this.statut = statut;
	}

	public String getFormationSouhaitee() {
		return formationSouhaitee;
	}

	public void setFormationSouhaitee(String formationSouhaitee) {
		this.formationSouhaitee = formationSouhaitee;
	}

	public String getAlternance() {
		return alternance;
	}

	public void setAlternance(String alternance) {
		this.alternance = alternance;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns the live map, so callers add agencies into it directly; the initial LinkedHashMap
	 * keeps insertion order.
	 */
	public Map<String, Agence> getListeAgences() {
		return listeAgences;
	}

	/**
	 * Stores the given map itself, with no copy and no null check, and its order is whatever that
	 * map keeps.
	 */
	public void setListeAgences(Map<String, Agence> listeAgences) {
		this.listeAgences = listeAgences;
	}

	/**
	 * The key is not checked against listeAgences and may name no agency.
	 */
	public String getIdAgence() {
		return idAgence;
	}

	public void setIdAgence(String idAgence) {
		this.idAgence = idAgence;
	}
}
