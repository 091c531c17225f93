/*
 * Drives the account portlets outside a portal. It registers establishment labels, deploys the
 * creation portlet in a host portal and simulates a CAS login by storing an assertion in the HTTP
 * session. It then renders the form and submits it twice with the given disciplines and social
 * networks, printing the directory entry and the rerendered form after each step. With more than
 * five arguments it also deploys the feeder portlet, runs the registered login modules for two
 * further CAS sessions and prints the entries before and after. Finally it destroys the feeder and
 * prints how many modules remain.
 */
package fr.cybero.exemples;

import fr.cybero.cartoun.portail.compte.bean.Etab;
import fr.cybero.cartoun.portail.compte.bean.FormCreationCompte;
import fr.cybero.cartoun.portail.compte.bean.ReseauxSociaux.ReseauSocial;
import fr.cybero.cartoun.portail.compte.bean.Utilisateur;
import fr.cybero.outils.ldap.entity.Etablissement;
import fr.cybero.outils.ldap.entity.Person;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.portlet.Portlet;
import javax.portlet.PortletMode;

import org.apache.commons.lang.StringUtils;
import org.jasig.cas.client.authentication.AttributePrincipalImpl;
import org.jasig.cas.client.util.AbstractCasFilter;
import org.jasig.cas.client.validation.AssertionImpl;
import org.osivia.portal.core.container.PortailHote;
import org.osivia.portal.core.login.UserDatasModulesRepository;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.portlet.MockActionResponse;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.web.servlet.ViewRendererServlet;
import org.springframework.web.servlet.view.AbstractUrlBasedView;

/**
 * Joue le rôle du portail pour les portlets du compte : connexion CAS, rendu du formulaire, envoi
 * (création du compte), nouvel envoi avec d'autres disciplines, puis, si un troisième fichier CAS
 * est donné, mise à jour du compte à la connexion par le module de SupportFeederPortlet.
 * <p>
 * Arguments : attributs CAS (fichier), libellés des établissements (fichier), disciplines du
 * premier envoi, disciplines du second envoi (codes séparés par des virgules, - pour aucune),
 * réseaux sociaux (TYPE=url,TYPE=url ou -), et pour la connexion : attributs CAS d'une nouvelle
 * connexion (fichier), attributs CAS d'un uid inconnu de l'annuaire (fichier).
 */
public class ExempleCompte {

    public static void main(String[] args) throws Exception {
        // Labels are registered before any portlet is deployed or rendered.
        for (Map.Entry<String, String> etablissement : lire(args[1]).entrySet()) {
            Etablissement.ajouter(etablissement.getKey(), etablissement.getValue());
        }
        PortailHote portail = new PortailHote("001_compte/src/main/webapp");
        UserDatasModulesRepository modules = new UserDatasModulesRepository();
        // The repository is shared through the portlet context under this name; main later reads
        // the modules registered in it and calls login on it.
        portail.getPortletContext().setAttribute("UserDatasModulesRepository", modules);
        Portlet compte = portail.deployer("creationCompte");

        // The attributes file is read twice because connecter removes uid from the map it gets;
        // the session is chosen by the uid from the first copy.
        String uid = connecter(portail.getHttpSession(lire(args[0]).get("uid")), lire(args[0]));
        afficherFormulaire(portail.rendre(compte, "compte", PortletMode.VIEW, uid, new HashMap<String, String[]>()));
        afficherEntree(uid);
        // The first submission creates the account, and the second sends other disciplines for the
        // same uid.
        for (String disciplines : new String[] { args[2], args[3] }) {
            Map<String, String[]> parametres = new HashMap<String, String[]>();
            // Every "-" is removed before splitting, so "-" becomes an empty string, split gives
            // an empty array and no discipline is sent; "a,b" gives {"a","b"}.
            parametres.put("utilisateur.listeDisciplines", StringUtils.split(disciplines.replace("-", ""), ','));
            for (String reseau : StringUtils.split(args[4].replace("-", ""), ',')) {
                // Example: "A=u" gives parameter reseauxSociaux.map[A].url with value u; the split
                // happens at the first '=' only.
                parametres.put("reseauxSociaux.map[" + StringUtils.substringBefore(reseau, "=") + "].url", new String[] { StringUtils.substringAfter(reseau, "=") });
            }
            MockActionResponse reponse = portail.agir(compte, "compte", PortletMode.VIEW, uid, parametres);
            System.out.println("== envoi des disciplines " + disciplines + " : mesDisciplinesTimestamp="
                    + portail.getHttpSession(uid).getAttribute("mesDisciplinesTimestamp"));
            afficherEntree(uid);
            // Renders with the render parameters the action response set, as a portal does after
            // an action.
            afficherFormulaire(portail.rendre(compte, "compte", PortletMode.VIEW, uid, reponse.getRenderParameterMap()));
        }
        // Once a sixth argument is present, a seventh is required too, since both args[5] and
        // args[6] are read.
        if (args.length > 5) {
            Portlet feeder = portail.deployer("supportFeeder");
            // get(0) needs at least one module registered by the time the feeder is deployed.
            System.out.println("== modules enregistr\u00e9s : " + modules.getModules().size() + " (" + modules.getModules().get(0).getName() + ")");
            for (String fichier : new String[] { args[5], args[6] }) {
                MockHttpServletRequest connexion = new MockHttpServletRequest();
                String uidConnecte = connecter(connexion.getSession(), lire(fichier));
                System.out.println("== connexion de " + uidConnecte + ", avant :");
                afficherEntree(uidConnecte);
                // Runs the registered modules against this request, whose session holds the new
                // CAS assertion.
                modules.login(connexion);
                System.out.println("apr\u00e8s :");
                afficherEntree(uidConnecte);
            }
            // The count printed after destroy shows whether the module was removed from the
            // repository.
            feeder.destroy();
            System.out.println("== modules enregistr\u00e9s apr\u00e8s destroy : " + modules.getModules().size());
        }
    }

    private static Map<String, String> lire(String fichier) throws IOException {
        Properties proprietes = new Properties();
        // Read as UTF-8 through a Reader, so accented values load unchanged rather than as
        // ISO-8859-1.
        try (Reader lecteur = Files.newBufferedReader(Paths.get(fichier), StandardCharsets.UTF_8)) {
            proprietes.load(lecteur);
        }
        Map<String, String> valeurs = new HashMap<String, String>();
        for (String cle : proprietes.stringPropertyNames()) {
            valeurs.put(cle, proprietes.getProperty(cle));
        }
        return valeurs;
    }

    /**
     * Met dans la session HTTP l'assertion CAS de ces attributs, comme le filtre CAS.
     */
    private static String connecter(javax.servlet.http.HttpSession session, Map<String, String> attributs) {
        // uid is removed so only the other attributes become principal attributes; the caller's
        // map is changed.
        String uid = attributs.remove("uid");
        // Stored under the CAS filter's session key, so code reading that attribute sees a
        // logged-in user.
        session.setAttribute(AbstractCasFilter.CONST_CAS_ASSERTION, new AssertionImpl(new AttributePrincipalImpl(uid, new HashMap<String, Object>(attributs))));
        return uid;
    }

    private static void afficherFormulaire(MockRenderRequest request) {
        // The render leaves the model map and the view as request attributes under
        // ViewRendererServlet's keys; the form is the model entry "formulaire".
        FormCreationCompte formulaire = (FormCreationCompte) ((Map<?, ?>) request.getAttribute(ViewRendererServlet.MODEL_ATTRIBUTE)).get("formulaire");
        Utilisateur utilisateur = formulaire.getUtilisateur();
        System.out.println("== formulaire (vue " + ((AbstractUrlBasedView) request.getAttribute(ViewRendererServlet.VIEW_ATTRIBUTE)).getUrl() + ")");
        // Enseignant is optional: its class name, degree and public or private status are shown
        // only when present.
        System.out.println("identit\u00e9 : " + utilisateur.getUid() + ", " + utilisateur.getVecteurIdentite().getCodeCivilite() + " "
                + utilisateur.getVecteurIdentite().getPrenom() + " " + utilisateur.getVecteurIdentite().getNom() + ", "
                + utilisateur.getVecteurIdentite().getEmail() + ", " + (utilisateur.getEnseignant().isPresent()
                        ? utilisateur.getEnseignant().get().getClass().getSimpleName() + " " + utilisateur.getEnseignant().get().getDegre() + " "
                                + utilisateur.getEnseignant().get().getPriveOuPublic() : "ni enseignant ni inspecteur"));
        for (Etab etab : utilisateur.getEtablissements()) {
            System.out.println("\u00e9tablissement : " + etab.getRne() + " " + etab.getLibelle());
        }
        System.out.println("disciplines propos\u00e9es : " + formulaire.getMapDisciplines().keySet() + ", coch\u00e9es : " + utilisateur.getListeDisciplines());
        for (ReseauSocial reseau : formulaire.getReseauxSociaux().getValues()) {
            System.out.println("r\u00e9seau " + reseau.getEnumRs().getLabel() + " (" + reseau.getEnumRs().getPlaceHolder() + ") : " + reseau.getUrl());
        }
    }

    private static void afficherEntree(String uid) {
        // Prints null when the uid has no entry, and the profile loop is then skipped.
        Person entree = new Person().findUtilisateur(uid);
        System.out.println("annuaire : " + entree);
        if (entree != null) {
            for (String profil : entree.getListeProfils()) {
                System.out.println("  profil " + profil);
            }
        }
    }
}
