package fr.cybero.exemples;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import fr.cybero.outils.ldapAA.entity.impl.AutresAAImpl;
import fr.cybero.outils.ldapAA.entity.impl.PersonneAA;
import fr.cybero.outils.ldapAA.entity.impl.PersonnelsENAAImpl;
import fr.cybero.outils.ldapAA.exception.AnnuaireAcademiqueException;

import java.net.InetAddress;
import java.util.function.Function;

/**
 * Démarre un annuaire LDAP en mémoire sur la boucle locale à partir d'un fichier LDIF, puis
 * cherche une personne de chaque branche, lui ajoute un mot de passe et le change.
 * <p>
 * Arguments : fichier LDIF, uid de la branche autres, uid de la branche personnels, mot de passe
 * ajouté, nouveau mot de passe.
 */
public class ExempleAnnuaireAcademique {

	public static void main(String[] args) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=ac,dc=fr");
		config.addAdditionalBindCredentials("cn=admin,dc=ac,dc=fr", "secret");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		config.setSchema(null);
		InMemoryDirectoryServer serveur = new InMemoryDirectoryServer(config);
		serveur.importFromLDIF(true, args[0]);
		serveur.startListening();
		System.setProperty("ldapAA.url", "ldap://localhost:" + serveur.getListenPort());
		try {
			System.out.println("autres " + args[1] + " cherch\u00e9 dans la branche personnels : " + new PersonnelsENAAImpl().findPersonAA(args[1]));
			demontrer("autres", args[1], uid -> (PersonneAA) new AutresAAImpl().findPersonAA(uid), args[3], args[4]);
			demontrer("personnels", args[2], uid -> (PersonneAA) new PersonnelsENAAImpl().findPersonAA(uid), args[3], args[4]);
		} finally {
			serveur.shutDown(true);
		}
	}

	private static void demontrer(String branche, String uid, Function<String, PersonneAA> chercher, String password, String nouveau) throws AnnuaireAcademiqueException {
		PersonneAA personne = chercher.apply(uid);
		System.out.println(branche + " : " + personne.getUid() + ", " + personne.getGivenName() + " " + personne.getSn() + " (cn " + personne.getCn() + ") "
				+ personne.getListePasswords());
		personne.addPasswordSSHA(password);
		System.out.println("  apr\u00e8s addPasswordSSHA(" + password + ") : " + chercher.apply(uid).getListePasswords());
		try {
			personne.updatePassword("faux-" + password, nouveau);
		} catch (AnnuaireAcademiqueException e) {
			System.out.println("  updatePassword(faux-" + password + ", " + nouveau + ") : erreur " + e.getMessage());
		}
		personne.updatePassword(password, nouveau);
		System.out.println("  apr\u00e8s updatePassword(" + password + ", " + nouveau + ") : " + chercher.apply(uid).getListePasswords());
	}
}
