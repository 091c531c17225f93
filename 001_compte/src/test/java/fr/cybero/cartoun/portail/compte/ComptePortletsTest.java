/*
 * Integration tests of the account portlet deployed in an in-memory PortailHote. Each test puts a
 * CAS assertion in a user's HTTP session with connecter and then renders the form with rendre or
 * submits it with envoyer. It then checks the form model, the directory entry read through Person
 * and the Nuxeo profile document. Setup registers two establishment labels and exposes a
 * UserDatasModulesRepository in the portlet context before deploying the portlet.
 */
package fr.cybero.cartoun.portail.compte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.cybero.cartoun.portail.compte.bean.FormCreationCompte;
import fr.cybero.cartoun.portail.compte.bean.Utilisateur;
import fr.cybero.outils.ldap.entity.Etablissement;
import fr.cybero.outils.ldap.entity.Person;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.Portlet;
import javax.portlet.PortletMode;
import javax.servlet.http.HttpSession;

import org.jasig.cas.client.authentication.AttributePrincipalImpl;
import org.jasig.cas.client.util.AbstractCasFilter;
import org.jasig.cas.client.validation.AssertionImpl;
import org.junit.Before;
import org.junit.Test;
import org.nuxeo.ecm.automation.client.Session;
import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.PropertyList;
import org.nuxeo.ecm.automation.client.model.PropertyMap;
import org.osivia.portal.core.container.PortailHote;
import org.osivia.portal.core.login.UserDatasModulesRepository;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.web.servlet.ViewRendererServlet;
import org.springframework.web.servlet.view.AbstractUrlBasedView;

public class ComptePortletsTest {

    /**
     * Nuxeo property of the profile document that holds the list of social networks.
     */
    private static final String RESEAUX = "ttc_userprofile:socialnetworks";

    private PortailHote portail;

    private Portlet compte;

    /**
     * Placed in the portlet context so the login test can run the registered modules and check the
     * feeder's registration.
     */
    private final UserDatasModulesRepository modules = new UserDatasModulesRepository();

    @Before
    public void deployer() throws Exception {
        // Only these two RNE codes have labels; an assertion naming any other code yields an
        // establishment with a null label.
        Etablissement.ajouter("0350001A", "Coll\u00e8ge A");
        Etablissement.ajouter("0290003C", "Lyc\u00e9e C");
        this.portail = new PortailHote("src/main/webapp");
        this.portail.getPortletContext().setAttribute("UserDatasModulesRepository", this.modules);
        this.compte = this.portail.deployer("creationCompte");
    }

    /**
     * Met dans la session l'assertion CAS d'un enseignant du second degré public de l'académie 014,
     * dont les attributs donnés remplacent ou complètent ceux par défaut.
     */
    private static void connecter(HttpSession session, String uid, String... attributs) {
        Map<String, Object> valeurs = new HashMap<String, Object>();
        valeurs.put("sn", "Nom");
        valeurs.put("givenName", "Prenom");
        valeurs.put("mail", uid + "@ac.fr");
        valeurs.put("title", "ENS");
        valeurs.put("typeNsi", "E");
        valeurs.put("codeAcademie", "014");
        valeurs.put("FrEduRne", "0350001A");
        // Extra attributes come as name/value pairs and overwrite the defaults above; for example
        // "codeAcademie", "12" replaces "014".
        for (int i = 0; i < attributs.length; i += 2) {
            valeurs.put(attributs[i], attributs[i + 1]);
        }
        session.setAttribute(AbstractCasFilter.CONST_CAS_ASSERTION, new AssertionImpl(new AttributePrincipalImpl(uid, valeurs)));
    }

    private FormCreationCompte rendre(String uid) throws Exception {
        // Renders VIEW mode in window "compte" as the given user, with no request parameters.
        MockRenderRequest request = this.portail.rendre(this.compte, "compte", PortletMode.VIEW, uid, new HashMap<String, String[]>());
        String vue = ((AbstractUrlBasedView) request.getAttribute(ViewRendererServlet.VIEW_ATTRIBUTE)).getUrl();
        // Fails if the resolved view path does not point to an existing JSP under src/main/webapp.
        assertTrue(vue, new File("src/main/webapp" + vue).isFile());
        // The form is the model attribute named "formulaire" in the controller.
        return (FormCreationCompte) ((Map<?, ?>) request.getAttribute(ViewRendererServlet.MODEL_ATTRIBUTE)).get("formulaire");
    }

    private void envoyer(String uid, String... disciplines) throws Exception {
        Map<String, String[]> parametres = new HashMap<String, String[]>();
        parametres.put("utilisateur.listeDisciplines", disciplines);
        // A forged uid that the binder whitelist must ignore; one test asserts that no entry
        // "autre" is created.
        parametres.put("utilisateur.uid", new String[] { "autre" });
        // Matches the whitelisted "reseauxSociaux.map*" pattern, so this URL is saved.
        parametres.put("reseauxSociaux.map[FACEBOOK].url", new String[] { "https://facebook.com/" + uid });
        this.portail.agir(this.compte, "compte", PortletMode.VIEW, uid, parametres);
    }

    /**
     * @return les profils de l'entrée, sans cn= ni le suffixe des profils
     */
    private static List<String> profils(String uid) {
        List<String> profils = new ArrayList<String>();
        for (String profil : new Person().findUtilisateur(uid).getListeProfils()) {
            // Shortens a profile DN by cutting the leading "cn=" and everything from the first
            // comma: "cn=014_MATH_enspublic,ou=profils" becomes "014_MATH_enspublic".
            profils.add(profil.substring(3, profil.indexOf(',')));
        }
        return profils;
    }

    private static Document profilNuxeo(String uid) throws Exception {
        // Reads the profile through the same Nuxeo operation that GetUserProfileCommand calls.
        return (Document) new Session(uid).newRequest("Services.GetUserProfile").set("username", uid).execute();
    }

    @Test
    public void formulairePreRempliParCasLAnnuaireEtNuxeo() throws Exception {
        // FrEduRne mixes a code with a "$" suffix, an invalid token "X" and a code with no
        // registered label; the assertions expect 0999999Z at index 1 with a null label.
        connecter(this.portail.getHttpSession("c1"), "c1", "FrEduRne", "0350001A$UAJ;X;0999999Z", "disciplinePoste", "MATH");
        // The existing entry holds three profiles, but only MATH is expected back as a chosen
        // discipline; neither XYZ nor the profile of academy 029 is.
        Person entree = new Person();
        entree.setUid("c1");
        entree.setCodeAcademie("014");
        entree.createEnseignant();
        entree.addProfil("cn=014_MATH_enspublic,ou=profils");
        entree.addProfil("cn=014_XYZ_enspublic,ou=profils");
        entree.addProfil("cn=029_SVT_enspublic,ou=profils");
        // Seeds Nuxeo with one known network and one unknown type; the form must expose the
        // LinkedIn URL and still have a FACEBOOK entry, with a null URL.
        profilNuxeo("c1").getProperties().set(RESEAUX, new PropertyList().add(new PropertyMap().set("type", "LINKEDIN").set("url", "https://linkedin.com/c1"))
                .add(new PropertyMap().set("type", "INCONNU").set("url", "https://inconnu")));

        FormCreationCompte formulaire = rendre("c1");
        Utilisateur utilisateur = formulaire.getUtilisateur();
        assertEquals(Arrays.asList("c1", "Nom", "Prenom", "c1@ac.fr", "MATH"), Arrays.asList(utilisateur.getUid(), utilisateur.getVecteurIdentite().getNom(),
                utilisateur.getVecteurIdentite().getPrenom(), utilisateur.getVecteurIdentite().getEmail(),
                utilisateur.getVecteurIdentite().getCodeDisciplineParDefaut()));
        assertEquals("0999999Z", utilisateur.getEtablissements().get(1).getRne());
        assertEquals(Arrays.asList("Coll\u00e8ge A", null), Arrays.asList(utilisateur.getEtablissements().get(0).getLibelle(),
                utilisateur.getEtablissements().get(1).getLibelle()));
        assertTrue(utilisateur.getEnseignant().isPresent());
        // The label checks that disciplines.properties is read as UTF-8.
        assertEquals("Math\u00e9matiques", formulaire.getMapDisciplines().get("MATH"));
        assertEquals(Arrays.asList("MATH"), utilisateur.getListeDisciplines());
        assertEquals("https://linkedin.com/c1", formulaire.getReseauxSociaux().getMap().get("LINKEDIN").getUrl());
        assertNull(formulaire.getReseauxSociaux().getMap().get("FACEBOOK").getUrl());
    }

    @Test
    public void envoiCreeLeCompteAvecSesProfilsEtSesReseaux() throws Exception {
        // Two RNE codes separated by ";" and a civility title, which the assertions expect in the
        // created entry.
        connecter(this.portail.getHttpSession("c2"), "c2", "FrEduRne", "0350001A;0290003C", "disciplinePoste", "MATH", "personalTitle", "Mme");
        assertNull(new Person().findUtilisateur("c2"));
        // No entry exists for c2, so this submit goes through account creation.
        envoyer("c2", "MATH", "PHYS");

        Person entree = new Person().findUtilisateur("c2");
        // Expected derived fields: alias copies the first name, cn is "Nom Prenom" and displayName
        // is "Prenom Nom"; listeDisciplinePoste comes from disciplinePoste.
        assertEquals("uid=c2, sn=Nom, givenName=Prenom, alias=Prenom, cn=Nom Prenom, displayName=Prenom Nom, email=c2@ac.fr, personalTitle=Mme, title=ENS, "
                + "typeNsi=E, codeAcademie=014, listeRnes=[0350001A, 0290003C], listeDisciplinePoste=[MATH]", entree.toString());
        // One base profile "014_Ens" plus one "014_<code>_enspublic" per submitted discipline.
        assertEquals(Arrays.asList("014_Ens", "014_MATH_enspublic", "014_PHYS_enspublic"), profils("c2"));
        assertNull(new Person().findUtilisateur("autre"));
        assertTrue(this.portail.getHttpSession("c2").getAttribute("mesDisciplinesTimestamp") instanceof Long);
        // The Nuxeo list is expected to hold five entries although only the Facebook URL was
        // posted.
        assertEquals(5, profilNuxeo("c2").getProperties().getList(RESEAUX).size());

        // A fresh render checks that the chosen disciplines and the Facebook URL persist.
        FormCreationCompte formulaire = rendre("c2");
        assertTrue(formulaire.getUtilisateur().getListeDisciplines().containsAll(Arrays.asList("MATH", "PHYS")));
        assertEquals("https://facebook.com/c2", formulaire.getReseauxSociaux().getMap().get("FACEBOOK").getUrl());
    }

    @Test
    public void nouvelEnvoiAjouteEtRetireLesProfilsDisciplinaires() throws Exception {
        connecter(this.portail.getHttpSession("c3"), "c3");
        // The second submit swaps PHYS for SVT: the PHYS profile must be removed and the SVT
        // profile added.
        envoyer("c3", "MATH", "PHYS");
        envoyer("c3", "MATH", "SVT");
        assertEquals(Arrays.asList("014_Ens", "014_MATH_enspublic", "014_SVT_enspublic"), profils("c3"));
        // Submitting no discipline sends an empty array and leaves only the base profile.
        envoyer("c3");
        assertEquals(Arrays.asList("014_Ens"), profils("c3"));

        // Un code d'académie à deux chiffres : les profils disciplinaires portent le code complété à trois.
        connecter(this.portail.getHttpSession("c3b"), "c3b", "codeAcademie", "12");
        envoyer("c3b", "ANG", "HG");
        assertTrue(rendre("c3b").getUtilisateur().getListeDisciplines().containsAll(Arrays.asList("ANG", "HG")));
        envoyer("c3b", "HG");
        // With code "12", the discipline profile is padded to "012" while the base profile keeps
        // "12".
        assertEquals(Arrays.asList("012_HG_enspublic", "12_Ens"), profils("c3b"));
    }

    @Test
    public void profilsSelonLaFonctionLeDegreEtLeGrade() throws Exception {
        // Each row gives the uid followed by attribute pairs; every user submits the discipline
        // LET.
        String[][] cas = {
                { "prive", "typeNsi", "P" },
                { "ipr", "title", "INS", "typeNsi", "IA-IPR", "FrEduFonctAdm", "X" },
                { "ecole", "typeNsi", "E1D", "FrEduRne", "0350001A;0290003C;0350009Z" },
                { "dasen", "title", "DIR", "grade", "0922", "FrEduRne", "0350001A;0290003C" },
                { "direction", "title", "DIR", "grade", "0100" } };
        for (String[] utilisateur : cas) {
            // copyOfRange drops the uid and passes only the attribute pairs.
            connecter(this.portail.getHttpSession(utilisateur[0]), utilisateur[0], Arrays.copyOfRange(utilisateur, 1, utilisateur.length));
            envoyer(utilisateur[0], "LET");
        }
        // A private establishment (typeNsi P) gives the suffix "ensprive" instead of "enspublic".
        assertEquals(Arrays.asList("014_Ens", "014_LET_ensprive"), profils("prive"));
        // An inspector gets 014_IPR and a discipline profile ending in "_ipr".
        assertEquals(Arrays.asList("014_IPR", "014_LET_ipr"), profils("ipr"));
        // Primary-school teachers get one profile per group of RNE codes sharing their first three
        // characters: 0350001A, 0290003C and 0350009Z give 029 and 035, plus 014_Ens.
        assertEquals(Arrays.asList("014_029_ENS", "014_035_ENS", "014_Ens"), profils("ecole"));
        // Grade 0922 gives a "Responsable" profile per group, with no discipline profile.
        assertEquals(Arrays.asList("014_029_Responsable", "014_035_Responsable"), profils("dasen"));
        // A director with grade 0100 is expected to get no profile at all.
        assertTrue(profils("direction").isEmpty());
    }

    @Test
    public void connexionMetAJourLEntreeExistante() throws Exception {
        // Deploying the feeder portlet registers the CARTOUNFEEDER module in the shared
        // repository.
        Portlet feeder = this.portail.deployer("supportFeeder");
        assertEquals("CARTOUNFEEDER", this.modules.getModules().get(0).getName());
        connecter(this.portail.getHttpSession("c4"), "c4");
        envoyer("c4", "MATH");

        // A plain servlet request stands for a new CAS login outside the account form.
        MockHttpServletRequest connexion = new MockHttpServletRequest();
        connecter(connexion.getSession(), "c4", "sn", "Nouveau", "mail", "nouveau@ac.fr", "FrEduRne", "0290003C");
        // Login updates the existing entry: name, mail and RNE list are replaced, cn and
        // displayName are recomputed, and attributes missing from the new assertion become null.
        this.modules.login(connexion);
        assertEquals("uid=c4, sn=Nouveau, givenName=Prenom, alias=Prenom, cn=Nouveau Prenom, displayName=Prenom Nouveau, email=nouveau@ac.fr, "
                + "personalTitle=null, title=ENS, typeNsi=E, codeAcademie=014, listeRnes=[0290003C], listeDisciplinePoste=[null]",
                new Person().findUtilisateur("c4").toString());

        connexion = new MockHttpServletRequest();
        // An unknown uid logs in to check that login alone does not create an entry.
        connecter(connexion.getSession(), "inconnu-c4");
        this.modules.login(connexion);
        assertNull(new Person().findUtilisateur("inconnu-c4"));

        // Destroying the feeder must unregister its module.
        feeder.destroy();
        assertTrue(this.modules.getModules().isEmpty());
    }
}
