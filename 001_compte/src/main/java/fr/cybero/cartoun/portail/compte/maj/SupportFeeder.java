/*
 * Updates a user's directory entry from their CAS login. The method reads the CAS assertion from
 * the HTTP session and fills an Utilisateur from it through CasResponseToUtilisateur. It then
 * looks up the matching Person by uid and copies the identity vector onto that entry before saving
 * it. The injected Person and Etablissement beans are shared by every call. computeUserDatas and
 * computeUser do nothing, and computeLoggedUser returns null on every path, so its only effects
 * are the directory update and the logging.
 */
package fr.cybero.cartoun.portail.compte.maj;

import com.google.common.collect.Lists;

import fr.cybero.cartoun.portail.compte.bean.Utilisateur;
import fr.cybero.cartoun.portail.compte.bean.VecteurIdentite;
import fr.cybero.cartoun.portail.compte.creation.CasResponseToUtilisateur;
import fr.cybero.outils.ldap.entity.Etablissement;
import fr.cybero.outils.ldap.entity.Person;

import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jasig.cas.client.util.AbstractCasFilter;
import org.jasig.cas.client.validation.Assertion;
import org.osivia.portal.api.directory.entity.DirectoryPerson;
import org.osivia.portal.api.login.IUserDatasModule;
import org.springframework.beans.factory.annotation.Autowired;

public class SupportFeeder implements IUserDatasModule {

	/**
	 * Logger.
	 */
	protected static final Log logger = LogFactory.getLog(SupportFeeder.class);

	

	public SupportFeeder() {
		super();
		
	}

	@Autowired
	private Person personneInstance;

	@Autowired
	private Etablissement etablissement;

	@Override
	public void computeUserDatas(HttpServletRequest httpRequest, Map<String, Object> datas) {

	}

	@Override
	public DirectoryPerson computeUser(String username) {
		return null;
	}

	@Override
	public DirectoryPerson computeLoggedUser(HttpServletRequest httpRequest) {
		// The assertion is the one the CAS client filter keeps in the session under its constant
		// key.
		Assertion casAssertion = (Assertion) httpRequest.getSession().getAttribute(AbstractCasFilter.CONST_CAS_ASSERTION);

		printUserData(casAssertion);

		Utilisateur utilisateur = new Utilisateur();
		// The uid is set before the fill because it is the key for the directory lookup below.
		utilisateur.setUid(casAssertion.getPrincipal().getName());

		try {
			new CasResponseToUtilisateur(etablissement).remplirUtilisateur(utilisateur, casAssertion);
			// A null result means this uid has no directory entry, and then nothing is updated.
			Person user = personneInstance.findUtilisateur(utilisateur.getUid());

			if (user == null) {
				return null;
			}

			majDuCompte(user, utilisateur);
		} catch (CasResponseToUtilisateur.CasResponseException e) {
			logger.error("erreur sur l'extraction des informations du vecteur d'identité: ",e );
		}

		return null;
	}

	/**
	 * The message is built only when debug logging is enabled, with the principal first and then
	 * one key=value per attribute, each followed by "<br/>".
	 */
	private void printUserData(Assertion casAssertion) {
		if (logger.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append("principal:" + casAssertion.getPrincipal().getName() + "<br/>");
			Set<String> attributes = casAssertion.getPrincipal().getAttributes().keySet();

			for (String attr : attributes) {

				sb.append(attr + "=" + casAssertion.getPrincipal().getAttributes().get(attr) + "<br/>");
			}

			logger.debug(sb.toString());
		}
	}

	/**
	 * The display name puts the first name before the last name and cn puts the last name first,
	 * so prenom "Anne" and nom "Roy" give displayName "Anne Roy" and cn "Roy Anne".
	 */
	private void majDuCompte(Person user, Utilisateur utilisateur) {
		VecteurIdentite id = utilisateur.getVecteurIdentite();
		
		user.setSn(id.getNom());
		user.setAlias(id.getPrenom());
		user.setDisplayName(id.getPrenom() + " " + id.getNom());
		user.setGivenName(id.getPrenom());
		user.setCn(id.getNom() + " " + id.getPrenom());
		user.setEmail(id.getEmail());
		user.setPersonalTitle(id.getCodeCivilite());
		user.setTitle(id.getTitle());
		user.setTypeNsi(id.getTypeNsi());
		user.setCodeAcademie(id.getCodeAcademie());
		user.setListeRnes(Lists.newArrayList(id.getListeRne()));



		// An update failure is logged and not rethrown, so the login goes on even if the directory
		// write fails.
		try {
			logger.info("MAJ de l'utilisateur - " + utilisateur.getUid());
			user.update();
		} catch (Exception ex) {
			logger.error("erreur sur la mise à jour de la personne dans l'annuaire Cartoun National: " ,ex);
		}
	}

}
