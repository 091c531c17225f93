/*
 * Reads one person from a branch of an LDAP directory and changes that person's userPassword
 * values. chercher searches by uid under the base DN named by the subclass's key, and copies the
 * entry's DN, names and password values into the instance passed in. Later modifications target
 * that stored DN, so an instance must come from chercher before its passwords are changed. Each
 * search or modification opens its own connection, using parameters read once from the classpath
 * file, where a system property of the same key wins. Passwords are written as salted SHA-1 with
 * the {SSHA} prefix and checked only against stored values of that form.
 */
package fr.cybero.outils.ldapAA.entity.impl;

import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.LDAPURL;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import fr.cybero.outils.ldapAA.exception.AnnuaireAcademiqueException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

/**
 * Personne d'une branche de l'annuaire académique, lue et modifiée par LDAP. Les paramètres de
 * connexion viennent de ldapAA.properties ; une propriété système de même nom les remplace.
 */
public abstract class PersonneAA {

	private static final String USER_PASSWORD = "userPassword";

	private static final String PREFIXE_SSHA = "{SSHA}";

	/** Longueur d'une empreinte SHA-1 */
	private static final int LONGUEUR_SHA1 = 20;

	/**
	 * Loaded once at class initialization, so any failure to read the file stops the class from
	 * loading.
	 */
	private static final Properties PARAMETRES = chargerParametres();

	private String dn;

	private String uid;

	private String givenName;

	private String sn;

	private String cn;

	/**
	 * Starts empty, and chercher leaves it empty when the entry has no userPassword values.
	 */
	private List<String> listePasswords = new ArrayList<String>();

	/**
	 * @return la clé du paramètre qui donne la base de la branche
	 */
	protected abstract String getCleBaseDn();

	/**
	 * Cherche la personne de cet uid dans la branche et remplit l'instance donnée.
	 *
	 * @return l'instance remplie, ou null si la branche n'a personne de cet uid
	 */
	protected <T extends PersonneAA> T chercher(String uid, T personne) {
		try (LDAPConnection connexion = connecter()) {
			// SUB scope finds the uid at any depth below the branch base; searchForEntry throws if
			// several entries match, which surfaces here as IllegalStateException.
			SearchResultEntry entree = connexion.searchForEntry(parametre(getCleBaseDn()), SearchScope.SUB, Filter.createEqualityFilter("uid", uid));
			if (entree == null) {
				return null;
			}
			// Private fields cannot be reached through the type variable T, so they are written
			// through a PersonneAA reference to the same object.
			PersonneAA lue = personne;
			lue.dn = entree.getDN();
			lue.uid = entree.getAttributeValue("uid");
			lue.givenName = entree.getAttributeValue("givenName");
			lue.sn = entree.getAttributeValue("sn");
			lue.cn = entree.getAttributeValue("cn");
			String[] passwords = entree.getAttributeValues(USER_PASSWORD);
			if (passwords != null) {
				lue.listePasswords = new ArrayList<String>(Arrays.asList(passwords));
			}
			return personne;
		} catch (LDAPException e) {
			throw new IllegalStateException("Recherche de " + uid + " impossible dans l'annuaire acad\u00e9mique", e);
		}
	}

	public void addPasswordSSHA(String passwordMD5) throws AnnuaireAcademiqueException {
		String password = hacherSSHA(passwordMD5);
		// The directory is changed first, so a failed modification leaves the local list
		// untouched.
		modifier(new Modification(ModificationType.ADD, USER_PASSWORD, password));
		listePasswords.add(password);
	}

	public void updatePassword(String oldAnnuaireAaPassword, String newAnnuaireAaPassword) throws AnnuaireAcademiqueException {
		// Works on a copy so listePasswords keeps its old values if the directory write fails.
		// Example: with [{SSHA}a, {SSHA}b] where the old password matches b, only index 1 is
		// replaced, order is kept, and the whole list is written.
		List<String> passwords = new ArrayList<String>(listePasswords);
		for (int i = 0; i < passwords.size(); i++) {
			// Only the first matching value is replaced; values without the {SSHA} prefix never
			// match.
			if (verifierSSHA(oldAnnuaireAaPassword, passwords.get(i))) {
				passwords.set(i, hacherSSHA(newAnnuaireAaPassword));
				setListePasswords(passwords);
				return;
			}
		}
		throw new AnnuaireAcademiqueException("Aucun mot de passe de " + uid + " ne correspond \u00e0 l'ancien mot de passe");
	}

	public void setListePasswords(List<String> listePasswords) throws AnnuaireAcademiqueException {
		// REPLACE sets the attribute to exactly these values, so an empty list removes every
		// userPassword value.
		modifier(new Modification(ModificationType.REPLACE, USER_PASSWORD, listePasswords.toArray(new String[listePasswords.size()])));
		this.listePasswords = new ArrayList<String>(listePasswords);
	}

	private void modifier(Modification modification) throws AnnuaireAcademiqueException {
		try (LDAPConnection connexion = connecter()) {
			connexion.modify(dn, modification);
		} catch (LDAPException e) {
			throw new AnnuaireAcademiqueException(e);
		}
	}

	private static LDAPConnection connecter() throws LDAPException {
		LDAPURL url = new LDAPURL(parametre("ldapAA.url"));
		// Binds as the configured DN when connecting; only host and port are taken from the URL.
		return new LDAPConnection(url.getHost(), url.getPort(), parametre("ldapAA.bindDn"), parametre("ldapAA.password"));
	}

	/**
	 * {SSHA} suivi du base64 de SHA-1(mot de passe + sel) + sel, avec un sel aléatoire de 8 octets.
	 */
	private static String hacherSSHA(String password) {
		// Example: each call yields {SSHA} plus base64 of 28 bytes (20-byte digest then 8-byte
		// salt), so the same password gives a different string every time.
		byte[] sel = new byte[8];
		new SecureRandom().nextBytes(sel);
		return PREFIXE_SSHA + Base64.getEncoder().encodeToString(concatener(sha1(password, sel), sel));
	}

	private static boolean verifierSSHA(String password, String hache) {
		// The prefix check ignores case, so {ssha} values are checked too.
		if (!hache.toUpperCase().startsWith(PREFIXE_SSHA)) {
			return false;
		}
		byte[] octets = Base64.getDecoder().decode(hache.substring(PREFIXE_SSHA.length()));
		// A value of 20 bytes or fewer has no salt after the digest and is rejected; any salt
		// length above zero is accepted.
		if (octets.length <= LONGUEUR_SHA1) {
			return false;
		}
		byte[] sel = Arrays.copyOfRange(octets, LONGUEUR_SHA1, octets.length);
		// Compares the stored first 20 bytes with SHA-1 of the candidate password followed by the
		// stored salt.
		return MessageDigest.isEqual(Arrays.copyOf(octets, LONGUEUR_SHA1), sha1(password, sel));
	}

	private static byte[] sha1(String password, byte[] sel) {
		try {
			// Digest input is the UTF-8 bytes of the password followed by the salt.
			return MessageDigest.getInstance("SHA-1").digest(concatener(password.getBytes(StandardCharsets.UTF_8), sel));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] concatener(byte[] debut, byte[] fin) {
		byte[] resultat = Arrays.copyOf(debut, debut.length + fin.length);
		System.arraycopy(fin, 0, resultat, debut.length, fin.length);
		return resultat;
	}

	private static String parametre(String cle) {
		// Returns null when neither a system property nor the file gives the key.
		return System.getProperty(cle, PARAMETRES.getProperty(cle));
	}

	private static Properties chargerParametres() {
		Properties parametres = new Properties();
		try (InputStream flux = PersonneAA.class.getResourceAsStream("/ldapAA.properties")) {
			parametres.load(flux);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return parametres;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public List<String> getListePasswords() {
		return listePasswords;
	}
}
