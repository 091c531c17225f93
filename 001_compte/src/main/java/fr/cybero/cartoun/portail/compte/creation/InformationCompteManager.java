/*
 * Writes directory data for a user from the account-creation form. creationDuCompte builds a new
 * Person from the prototype given to the constructor, copies identity fields from the
 * VecteurIdentite, calls createEnseignant and evicts that uid from the Person cache.
 * mettreAJourEtRecuperProfils adds profile DNs to an existing Person. These are a teacher or
 * inspector macro profile, second-degree discipline profiles (with removal of disciplines no
 * longer selected) and first-degree department profiles. A user with no Enseignant and a DASEN
 * grade gets department Responsable profiles instead. Every profile DN is cn= plus a name plus the
 * LDAP_CHEMIN_PROFILS suffix.
 */
package fr.cybero.cartoun.portail.compte.creation;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import fr.cybero.cartoun.portail.compte.bean.Etab;
import fr.cybero.cartoun.portail.compte.bean.FormCreationCompte;
import fr.cybero.cartoun.portail.compte.bean.Inspecteur;
import fr.cybero.cartoun.portail.compte.bean.Utilisateur;
import fr.cybero.cartoun.portail.compte.bean.VecteurIdentite;
import fr.cybero.entity.Degre;
import fr.cybero.entity.Enseignant;
import fr.cybero.entity.PriveOuPublic;
import fr.cybero.outils.ldap.entity.Person;
import fr.cybero.outils.ldap.exception.CyberoAnnuaireException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InformationCompteManager {

	/**
	 * Identifiants des grades rattachés au profil 'Responsable DASEN'.
	 */
    private static final ImmutableSet<String> GRADES_DASEN = ImmutableSet.of("0922", "0921");
	
	/**
	 * Suffix appended to every profile cn to form its full DN.
	 */
	private static final String LDAP_CHEMIN_PROFILS = ",ou=profils,ou=groupes,ou=cartoun,ou=education,o=gouv,c=fr";
	protected static final String PREFIX_PROFIL_LDAP = "cn=";
	/**
	 * Prototype whose getNewInstance supplies the Person that creationDuCompte fills.
	 */
	private final Person personneInstance;

	public InformationCompteManager(Person personneInstance) {
		super();
		this.personneInstance = personneInstance;
	}

	/** Logger */
	protected static final Logger logger = LoggerFactory.getLogger(InformationCompteManager.class);

	/**
	 * Création du compte LDAP avec les information récupérées
	 *
	 * @param form
	 * @throws CyberoAnnuaireException
	 */
	void creationDuCompte(FormCreationCompte form) throws CyberoAnnuaireException {
		Utilisateur utilisateur = form.getUtilisateur();
		VecteurIdentite attrs = utilisateur.getVecteurIdentite();
		Person person = personneInstance.getNewInstance();

		person.setSn(attrs.getNom());
		person.setAlias(attrs.getPrenom());
		// displayName puts the first name first, while cn below puts the surname first, e.g.
		// 'Prenom Nom' versus 'Nom Prenom'.
		person.setDisplayName(attrs.getPrenom() + ' ' + attrs.getNom());
		person.setGivenName(attrs.getPrenom());

		person.setUid(utilisateur.getUid());

		person.setCn(attrs.getNom() + ' ' + attrs.getPrenom());
		person.setEmail(attrs.getEmail());
		person.setPersonalTitle(attrs.getCodeCivilite());
		person.setTitle(attrs.getTitle());
		person.setTypeNsi(attrs.getTypeNsi());

		person.setCodeAcademie(attrs.getCodeAcademie());
		person.setListeRnes(Lists.newArrayList(attrs.getListeRne()));

		person.setListeDisciplinePoste(Arrays.asList(attrs.getCodeDisciplineParDefaut()));
		person.createEnseignant();

		// Runs after createEnseignant and drops any cached Person for this uid.
		person.evictPersonnFromCache(utilisateur.getUid());
	}

	/**
	 * Ajoute tous les profils correspondant aux disciplines et supprime ceux qui ne sont plus sélectionnés
	 *
	 * @param form
	 * @param user
	 */
	void mettreAJourEtRecuperProfils(FormCreationCompte form, Person user) {
		Utilisateur utilisateur = form.getUtilisateur();
		String title = utilisateur.getVecteurIdentite().getTitle();
		String codeAcademie = utilisateur.getVecteurIdentite().getCodeAcademie();

		// When an Enseignant is present, the DASEN branch is never reached, whatever the grade.
		if (utilisateur.getEnseignant().isPresent()) {

			Enseignant enseignant = utilisateur.getEnseignant().get();

			// The title is replaced by EnsPrive, EnsPublic or ipr, and that value names the
			// discipline profiles; a first-degree inspector keeps the CAS title.
			title = assignerProfilsEnsOuInspecteur(user, title, codeAcademie, enseignant);

			assignerProfilsDisciplinaires(form, user, utilisateur, title, codeAcademie, enseignant);

			// An Enseignant whose degree is unset gets neither these department profiles nor
			// discipline profiles.
			if (enseignant.getDegre() == Degre.PREMIER) {
				Set<String> departements = extraireDepartements(utilisateur);
				ajouterProfilsEns1erDegre(user, codeAcademie, departements);
			}
		} else if (GRADES_DASEN.contains(utilisateur.getVecteurIdentite().getGrade())){
			// Attribution des profils "Responsable DASEN" si besoin
			Set<String> departements = extraireDepartements(utilisateur);
			ajouterProfilsDasen(user, codeAcademie, departements);
		}
	}

	private void ajouterProfilsDasen(Person user, String codeAcademie, Set<String> departements) {
		for (String codeDepartement : departements) {
            // For example, academy 12 and department 075 give cn=12_075_Responsable plus the
            // suffix. Unlike discipline profiles, the academy code here is not zero-padded.
            String profil = new StringBuilder().append(PREFIX_PROFIL_LDAP).append(codeAcademie).append("_")
                    .append(codeDepartement).append("_Responsable").append(LDAP_CHEMIN_PROFILS).toString();
			if (!user.hasProfil(profil)) {
				user.addProfil(profil);
			}
		}
	}

	private String assignerProfilsEnsOuInspecteur(Person user, String title, String codeAcademie, Enseignant enseignant) {
		// Any non-Inspecteur, Documentaliste included, gets the _Ens macro profile, and an unset
		// private/public value counts as public. Only second-degree inspectors get _IPR; other
		// inspectors get no macro profile and keep the title passed in.
		if (!(enseignant instanceof Inspecteur)) {
			title = enseignant.getPriveOuPublic() == PriveOuPublic.PRIVE ? "EnsPrive" : "EnsPublic";
			ajouterProfilEnsOuIpr(user, codeAcademie, "_Ens");
		} else if (enseignant instanceof Inspecteur && enseignant.getDegre() == Degre.SECOND) {
			title = "ipr";
			ajouterProfilEnsOuIpr(user, codeAcademie, "_IPR");
		}
		return title;
	}

	private void assignerProfilsDisciplinaires(FormCreationCompte form, Person user, Utilisateur utilisateur, String title, String codeAcademie,
			Enseignant enseignant) {
		if (enseignant.getDegre() == Degre.SECOND) {
			logger.info("R\u00c3\u00a9cup\u00c3\u00a9ration des profils de l'utilisateur...");
			// Starts from the disciplines the user already holds. Each one still selected is taken
			// out of this set, so only deselected disciplines remain, and they are removed after
			// all additions.
			Set<String> disciplinesQuiSerontSupprimees = extraireDisciplines(user, form);
			for (String discipline : utilisateur.getListeDisciplines()) {
				disciplinesQuiSerontSupprimees.remove(discipline);

			    String cnProfil = construireNomProfilLdap(discipline, codeAcademie, title);
				logger.info("Ajout du profil: " + cnProfil + " pour l'utilisateur: " + utilisateur.getUid());
                user.addProfil(cnProfil);
			}
			for (String discipline : disciplinesQuiSerontSupprimees) {
                String cnProfil = construireNomProfilLdap(discipline, codeAcademie, title);
				logger.info("Suppression du profil: " + cnProfil + " pour l'utilisateur: " + utilisateur.getUid());
				user.removeProfil(cnProfil);
			}
		}
	}

	/**
	 * Extrait toutes les matières des profils de l'utilisateur uniquement si elles sont présentes dans
	 * la liste des disciplines du formulaire
	 * 
	 * @param user
	 * @param form formulaire contenant les disciplines intéressantes
	 * @return un Set contenant toutes les matières uniques détectées
	 */
	static Set<String> extraireDisciplines(Person user, FormCreationCompte form) {
		Set<String> matieresTrouvees = new HashSet<>();
		for (String profil : user.getListeProfils()) {
			// Only profiles whose name starts with cn= plus the user's academy code, padded to three
			// digits as construireNomProfilLdap writes it, are considered.
			if (profil.startsWith(PREFIX_PROFIL_LDAP + StringUtils.leftPad(user.getCodeAcademie(), 3, '0'))) {
				String codeMatiereSupposee = extraireDisciplineDepuisLdap(profil);
				// Only codes that are keys of the form's discipline map are kept, so profiles
				// whose middle part is not a known discipline are ignored.
				if (form.getMapDisciplines().containsKey(codeMatiereSupposee)) {
					matieresTrouvees.add(codeMatiereSupposee);
				}
			}
		}
		return matieresTrouvees;
	}

	static String extraireDisciplineDepuisLdap(String nomProfilLdap) {
		// Returns the text between the first and second underscore: cn=012_MATH_enspublic,...
		// gives MATH. A name with no underscore throws ArrayIndexOutOfBoundsException.
		return StringUtils.split(nomProfilLdap, "_", 3)[1];
	}

	private void ajouterProfilEnsOuIpr(Person user, String codeAcademie, final String enseignantOuIpr) {
		// For example, academy 12 with _IPR gives cn=12_IPR plus the suffix, added only if absent.
		String macroProfil = PREFIX_PROFIL_LDAP + codeAcademie + enseignantOuIpr + LDAP_CHEMIN_PROFILS;
		if (!user.hasProfil(macroProfil)) {
			user.addProfil(macroProfil);
		}
	}

	private Set<String> extraireDepartements(Utilisateur utilisateur) {
		HashSet<String> departements = new HashSet<>();
		for (Etab etab : utilisateur.getEtablissements()) {
			// The department is the first three characters of each RNE, and duplicates collapse in
			// the set. An RNE shorter than three characters throws
			// StringIndexOutOfBoundsException.
			departements.add(etab.getRne().substring(0, 3));
		}
		return departements;
	}

	private void ajouterProfilsEns1erDegre(Person user, String codeAcademie, Set<String> departements) {
		for (String codeDepartement : departements) {
            String profil = new StringBuilder().append(PREFIX_PROFIL_LDAP).append(codeAcademie).append("_")
                    .append(codeDepartement).append("_ENS").append(LDAP_CHEMIN_PROFILS).toString();

			if (!user.hasProfil(profil)) {
				user.addProfil(profil);
			}
		}
	}

    private String construireNomProfilLdap(String discipline, String codeAcademie, String title) {
        // Pads the academy code to three digits and lowercases the title. Discipline MATH, academy
        // 12 and title EnsPublic give cn=012_MATH_enspublic plus the suffix. extraireDisciplines
        // relies on this padded prefix.
        String codeAca = StringUtils.leftPad(codeAcademie, 3, '0');
        return PREFIX_PROFIL_LDAP + codeAca + '_' + discipline + '_' + title.toLowerCase() + LDAP_CHEMIN_PROFILS;
    }

}
