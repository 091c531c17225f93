/*
 * Runs the directory code against an in-memory LDAP server with two branches and three people,
 * pointing ldapAA.url at it through a system property. One test checks that each subclass finds
 * only people in its own branch and reads names and passwords. The other adds an SSHA password,
 * rejects a wrong old password without changing the directory, then replaces the password and
 * verifies the new one.
 */
package fr.cybero.outils.ldapAA.entity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

import fr.cybero.outils.ldapAA.entity.AutresAA;
import fr.cybero.outils.ldapAA.entity.PersonnelsENAA;
import fr.cybero.outils.ldapAA.exception.AnnuaireAcademiqueException;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PersonneAATest {

	private static InMemoryDirectoryServer serveur;

	@BeforeClass
	public static void demarrer() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=ac,dc=fr");
		config.addAdditionalBindCredentials("cn=admin,dc=ac,dc=fr", "secret");
		// With no schema, entries are added without schema checks.
		config.setSchema(null);
		serveur = new InMemoryDirectoryServer(config);
		serveur.add("dn: dc=ac,dc=fr", "objectClass: domain", "dc: ac");
		serveur.add("dn: ou=autres,dc=ac,dc=fr", "objectClass: organizationalUnit", "ou: autres");
		serveur.add("dn: ou=personnels,dc=ac,dc=fr", "objectClass: organizationalUnit", "ou: personnels");
		serveur.add("dn: uid=adupont,ou=autres,dc=ac,dc=fr", "objectClass: inetOrgPerson", "uid: adupont", "givenName: Anne", "sn: Dupont",
				"cn: Dupont Anne", "userPassword: ancien");
		serveur.add("dn: uid=pmartin,ou=personnels,dc=ac,dc=fr", "objectClass: inetOrgPerson", "uid: pmartin", "givenName: Paul", "sn: Martin",
				"cn: Martin Paul");
		// jbernard starts without a password, so exactly one value exists after addPasswordSSHA.
		serveur.add("dn: uid=jbernard,ou=personnels,dc=ac,dc=fr", "objectClass: inetOrgPerson", "uid: jbernard", "sn: Bernard", "cn: Bernard Jeanne");
		serveur.startListening();
		// Only the URL is overridden; the port is read back from the server once it listens, so it
		// must follow startListening.
		System.setProperty("ldapAA.url", "ldap://localhost:" + serveur.getListenPort());
	}

	@AfterClass
	public static void arreter() {
		serveur.shutDown(true);
	}

	@Test
	public void findPersonAAChercheDansSaSeuleBranche() {
		AutresAA autre = new AutresAAImpl().findPersonAA("adupont");
		assertEquals("Anne", autre.getGivenName());
		assertEquals("Dupont Anne", autre.getCn());
		assertEquals("[ancien]", autre.getListePasswords().toString());

		PersonnelsENAA personnel = new PersonnelsENAAImpl().findPersonAA("pmartin");
		assertEquals("Martin", personnel.getSn());
		assertTrue(personnel.getListePasswords().isEmpty());

		// pmartin lives under ou=personnels, so a search in the autres branch returns null.
		assertNull(new AutresAAImpl().findPersonAA("pmartin"));
		assertNull(new PersonnelsENAAImpl().findPersonAA("inconnu"));
	}

	@Test
	public void motsDePasseAjoutesPuisRemplacesEnSSHA() throws Exception {
		// Adds through one instance, then reads back with a new search so the checks see what the
		// directory stored.
		new PersonnelsENAAImpl().findPersonAA("jbernard").addPasswordSSHA("premier");
		PersonnelsENAA personnel = new PersonnelsENAAImpl().findPersonAA("jbernard");
		List<String> passwords = personnel.getListePasswords();
		assertEquals(1, passwords.size());
		assertTrue(passwords.get(0).startsWith("{SSHA}"));

		try {
			personnel.updatePassword("faux", "second");
			fail("un ancien mot de passe faux doit être refusé");
		} catch (AnnuaireAcademiqueException e) {
			// After the refusal, the directory still holds the same single value.
			assertEquals(passwords, new PersonnelsENAAImpl().findPersonAA("jbernard").getListePasswords());
		}

		personnel.updatePassword("premier", "second");
		List<String> apres = new PersonnelsENAAImpl().findPersonAA("jbernard").getListePasswords();
		assertEquals(1, apres.size());
		assertTrue(apres.get(0).startsWith("{SSHA}") && !apres.equals(passwords));
		// A freshly read instance must verify the value written by the previous update, proving
		// the stored hash matches its plaintext.
		new PersonnelsENAAImpl().findPersonAA("jbernard").updatePassword("second", "troisieme");
	}
}
