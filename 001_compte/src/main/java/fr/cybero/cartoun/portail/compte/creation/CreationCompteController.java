/*
 * Spring portlet controller for VIEW mode. Before each handler, formulaire() rebuilds the form
 * model from the CAS assertion kept in the servlet session. afficher() marks the disciplines the
 * directory entry already holds and loads the social networks from Nuxeo. enregistrer() creates
 * the directory entry if it is missing, updates its profiles, saves the social networks, refreshes
 * Nuxeo and stamps the session. The binder whitelist keeps identity fields out of reach of request
 * parameters.
 */
package fr.cybero.cartoun.portail.compte.creation;

import fr.cybero.cartoun.portail.compte.bean.FormCreationCompte;
import fr.cybero.cartoun.portail.compte.bean.Utilisateur;
import fr.cybero.cartoun.portail.compte.creation.CasResponseToUtilisateur.CasResponseException;
import fr.cybero.cartoun.portail.compte.nuxeo.ReseauxSociauxService;
import fr.cybero.outils.ldap.entity.Etablissement;
import fr.cybero.outils.ldap.entity.Person;
import fr.cybero.outils.ldap.exception.CyberoAnnuaireException;
import fr.cybero.portail.cms.nuxeo.api.NuxeoController;

import java.util.ArrayList;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletContext;
import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.jasig.cas.client.util.AbstractCasFilter;
import org.jasig.cas.client.validation.Assertion;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.portlet.bind.annotation.ActionMapping;
import org.springframework.web.portlet.bind.annotation.RenderMapping;

/**
 * Contrôleur du formulaire du compte (mode VIEW). Le formulaire est pré-rempli avec le flux CAS ;
 * son envoi crée l'entrée de l'annuaire si elle n'existe pas, met à jour ses profils et ses
 * réseaux sociaux.
 */
@Controller
@RequestMapping("VIEW")
public class CreationCompteController {

    /** Vue du formulaire */
    private static final String VUE_CREATION_COMPTE = "creationCompte";

    /**
     * Used as a lookup service: findUtilisateur returns null when no entry has that uid, which
     * both handlers test for.
     */
    @Autowired
    private Person personneInstance;

    @Autowired
    private Etablissement etablissement;

    /**
     * Handed to each ReseauxSociauxService and NuxeoController built per request.
     */
    @Autowired
    private PortletContext portletContext;

    /**
     * Seuls les choix de l'utilisateur viennent de la requête : son identité vient de CAS.
     */
    @InitBinder
    public void initBinder(WebDataBinder binder) {
        // Only the chosen disciplines and the entries of the social-network map bind; the pattern
        // "reseauxSociaux.map*" matches names such as "reseauxSociaux.map[FACEBOOK].url". A posted
        // "utilisateur.uid" (the tests send "autre") is ignored, so the uid always comes from CAS.
        binder.setAllowedFields("utilisateur.listeDisciplines", "reseauxSociaux.map*");
    }

    @ModelAttribute("formulaire")
    public FormCreationCompte formulaire(PortletRequest request) throws CasResponseException {
        // The CAS filter stores the validated assertion in the HTTP session; the portlet reaches
        // it through the servlet request that sessionHttp unwraps.
        Assertion assertion = (Assertion) sessionHttp(request).getAttribute(AbstractCasFilter.CONST_CAS_ASSERTION);
        Utilisateur utilisateur = new Utilisateur();
        // The uid is the CAS principal name.
        utilisateur.setUid(assertion.getPrincipal().getName());
        // Fills the identity vector, establishments and teacher; a CasResponseException propagates
        // out of model building.
        new CasResponseToUtilisateur(etablissement).remplirUtilisateur(utilisateur, assertion);
        FormCreationCompte formulaire = new FormCreationCompte();
        formulaire.setUtilisateur(utilisateur);
        return formulaire;
    }

    @RenderMapping
    public String afficher(@ModelAttribute("formulaire") FormCreationCompte formulaire, RenderRequest request, RenderResponse response) {
        Utilisateur utilisateur = formulaire.getUtilisateur();
        // Null means no directory entry yet, in which case the discipline list stays empty and no
        // box is checked.
        Person user = personneInstance.findUtilisateur(utilisateur.getUid());
        // Les disciplines déjà choisies sont cochées
        if (user != null) {
            // Copied into a fresh ArrayList owned by the form, replacing the empty default list.
            utilisateur.setListeDisciplines(new ArrayList<>(InformationCompteManager.extraireDisciplines(user, formulaire)));
        }
        // Fills the form's social-networks object in place for the view.
        new ReseauxSociauxService(request, response, portletContext).recupererReseauxSociaux(utilisateur.getUid(), formulaire.getReseauxSociaux());
        return VUE_CREATION_COMPTE;
    }

    @ActionMapping
    public void enregistrer(@ModelAttribute("formulaire") FormCreationCompte formulaire, ActionRequest request, ActionResponse response)
            throws CyberoAnnuaireException {
        String uid = formulaire.getUtilisateur().getUid();
        InformationCompteManager manager = new InformationCompteManager(personneInstance);
        // The directory is checked first so that a second submit updates the existing entry
        // instead of creating it again.
        Person user = personneInstance.findUtilisateur(uid);
        if (user == null) {
            manager.creationDuCompte(formulaire);
            // Read again after creation so that the profile update receives the entry just created
            // instead of null.
            user = personneInstance.findUtilisateur(uid);
        }
        // Runs for both new and existing entries, so each submit adds the discipline profiles that
        // are checked and removes the ones that are not.
        manager.mettreAJourEtRecuperProfils(formulaire, user);
        new ReseauxSociauxService(request, response, portletContext).updateReseauxSociaux(uid, formulaire.getReseauxSociaux());
        // Nuxeo is refreshed after the social networks are written, so later reads see the update.
        new NuxeoController(request, response, portletContext).executeNuxeoCommand(new RefreshCommandNuxeo());
        // Lu par la barre de menu de la liste des activités pour recharger les dossiers
        sessionHttp(request).setAttribute("mesDisciplinesTimestamp", System.currentTimeMillis());
    }

    private static HttpSession sessionHttp(PortletRequest request) {
        // The portal exposes the servlet request under "osivia.httpRequest"; getSession() creates
        // the HTTP session if none exists.
        return ((HttpServletRequest) request.getAttribute("osivia.httpRequest")).getSession();
    }
}
