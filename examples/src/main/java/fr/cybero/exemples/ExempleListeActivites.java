/*
 * Plays the portal for one portlet. It loads the Nuxeo documents, deploys the portlet, then runs
 * each remaining argument as one step, in the order given. Two pieces of state carry over from
 * step to step: the properties of the single window and the map of request parameters. A setting
 * therefore affects only the renders and actions that come after it. Each render or action step
 * prints the view, the attributes and the menu bar it produced.
 */
package fr.cybero.exemples;

import fr.cybero.cartoun.portlet.listeactivites.model.Activite;
import fr.cybero.cartoun.portlet.listeactivites.model.FormAdmin;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.portlet.Portlet;
import javax.portlet.PortletMode;

import org.apache.commons.lang.StringUtils;
import org.nuxeo.ecm.automation.client.ServeurNuxeo;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.portal.api.locator.Locator;
import org.osivia.portal.api.menubar.MenubarItem;
import org.osivia.portal.api.sequencing.IPortletSequencingService;
import org.osivia.portal.api.windows.PortalWindow;
import org.osivia.portal.api.windows.WindowFactory;
import org.osivia.portal.core.container.PortailHote;
import org.springframework.mock.web.portlet.MockActionResponse;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.web.servlet.ViewRendererServlet;
import org.springframework.web.servlet.view.AbstractUrlBasedView;

/**
 * Joue le rôle du portail pour la portlet de la liste des activités : la déploie d'après son
 * portlet.xml, charge les documents du serveur Nuxeo d'un fichier JSON, puis exécute les étapes
 * demandées et affiche ce que la portlet a produit.
 * <p>
 * Arguments : fichier des documents, utilisateur, puis dans l'ordre : fenetre:propriete=valeur
 * (propriété de la fenêtre), fichier.properties (propriétés de la fenêtre), parametre=valeur (paramètre des requêtes suivantes ; parametre= le
 * retire), vue (rendu VIEW), admin (rendu ADMIN), enregistrer (action setAdminProperty avec les
 * paramètres, puis rendu VIEW), annuler (action annuler, puis rendu VIEW).
 */
public class ExempleListeActivites {

    /**
     * One window ID is shared by the property lookup and by every render and action call, so all
     * steps address the same window.
     */
    private static final String FENETRE = "fenetre-listeactivites";

    /**
     * At least two arguments are required, because args[0] and args[1] are read unconditionally;
     * with fewer, an ArrayIndexOutOfBoundsException is thrown before any step runs.
     */
    public static void main(String[] args) throws Exception {
        ServeurNuxeo.charger(args[0]);
        String utilisateur = args[1];
        PortailHote portail = new PortailHote("002_listeactivites/src/main/webapp");
        Portlet portlet = portail.deployer("listeactivites");
        // A mock render request carrying only the window ID is built just to look up the window;
        // properties are later set on that window object.
        MockRenderRequest requeteFenetre = new MockRenderRequest();
        requeteFenetre.setWindowID(FENETRE);
        PortalWindow fenetre = WindowFactory.getWindow(requeteFenetre);
        // This map is shared by every later step. Insertion order is kept, so printed key sets
        // follow the order the parameters were given. Values are single-element arrays, the shape
        // of a portlet parameter map.
        Map<String, String[]> parametres = new LinkedHashMap<String, String[]>();
        // Starts at 2 because the first two arguments are the document file and the user.
        for (int i = 2; i < args.length; i++) {
            String etape = args[i];
            String nom = StringUtils.substringBefore(etape, "=");
            String valeur = StringUtils.substringAfter(etape, "=");
            // The order of the tests matters. A name ending in .properties is read as a file even
            // if it contains "="; for example "a=b.properties" is not a parameter. "fenetre:" is
            // tested before "=", so "fenetre:x=y" sets a window property rather than a request
            // parameter.
            if (etape.endsWith(".properties")) {
                Properties proprietes = new Properties();
                // A UTF-8 reader is passed to Properties.load, which would otherwise read an
                // InputStream as ISO-8859-1.
                try (Reader lecteur = Files.newBufferedReader(Paths.get(etape), StandardCharsets.UTF_8)) {
                    proprietes.load(lecteur);
                }
                for (String propriete : proprietes.stringPropertyNames()) {
                    fenetre.setProperty(propriete, proprietes.getProperty(propriete));
                }
            } else if (etape.startsWith("fenetre:")) {
                // nom is the text before "=", so "fenetre:rowcount=10" sets property "rowcount" to
                // "10".
                fenetre.setProperty(StringUtils.substringAfter(nom, "fenetre:"), valeur);
            } else if (etape.contains("=")) {
                // The old value is removed first, so an empty value drops the parameter and a
                // non-empty one replaces it. For example, "tab=2" followed by "tab=" leaves no
                // "tab" parameter.
                parametres.remove(nom);
                if (!valeur.isEmpty()) {
                    parametres.put(nom, new String[] { valeur });
                }
            } else if ("vue".equals(etape)) {
                afficherVue(portail.rendre(portlet, FENETRE, PortletMode.VIEW, utilisateur, parametres), utilisateur);
            } else if ("admin".equals(etape)) {
                MockRenderRequest request = portail.rendre(portlet, FENETRE, new PortletMode("admin"), utilisateur, parametres);
                // Assumes the admin render stored a model map holding a FormAdmin under
                // "formulaire"; otherwise the cast or the getters below fail.
                FormAdmin formulaire = (FormAdmin) ((Map<?, ?>) request.getAttribute(ViewRendererServlet.MODEL_ATTRIBUTE)).get("formulaire");
                System.out.println("== ADMIN : vue " + vue(request) + "\nformulaire : rowcount=" + formulaire.getRowcount() + " rowcountMesActivites="
                        + formulaire.getRowcountMesActivites() + " rowcountActivitesGere=" + formulaire.getRowcountActivitesGere() + " webIdDocAide="
                        + formulaire.getWebIdDocAide() + " openInNewWindow=" + formulaire.isOpenInNewWindow() + " filtreNuxeo=" + formulaire.getFiltreNuxeo());
            } else {
                // Every other argument without "=" reaches here, not only "enregistrer" and
                // "annuler". Anything other than "enregistrer" sends the action "annuler", so
                // "foo" cancels. The copy keeps "action" out of the shared parameters.
                Map<String, String[]> action = new LinkedHashMap<String, String[]>(parametres);
                action.put("action", new String[] { "enregistrer".equals(etape) ? "setAdminProperty" : "annuler" });
                MockActionResponse reponse = portail.agir(portlet, FENETRE, new PortletMode("admin"), utilisateur, action);
                System.out.println("== action " + etape + " : mode suivant " + reponse.getPortletMode() + ", propri\u00e9t\u00e9s de la fen\u00eatre "
                        + fenetre.getProperties());
                Map<String, String[]> rendu = new LinkedHashMap<String, String[]>(parametres);
                // Render parameters set by the action override current parameters of the same
                // name. The render then uses whichever mode the action chose.
                rendu.putAll(reponse.getRenderParameterMap());
                afficherVue(portail.rendre(portlet, FENETRE, reponse.getPortletMode(), utilisateur, rendu), utilisateur);
            }
        }
    }

    private static String vue(MockRenderRequest request) {
        // Assumes the render stored an AbstractUrlBasedView as its view; any other type throws
        // ClassCastException.
        return ((AbstractUrlBasedView) request.getAttribute(ViewRendererServlet.VIEW_ATTRIBUTE)).getUrl();
    }

    /**
     * Prints one render in a fixed order: parameter names and view, then the counters, then each
     * of the three lists after its paging attributes, then the sequencing attributes, then the
     * menu bar.
     */
    private static void afficherVue(MockRenderRequest request, String utilisateur) {
        System.out.println("== VIEW de " + utilisateur + " " + request.getParameterMap().keySet() + " : vue " + vue(request));
        System.out.println(attributs(request, "rowcount", "monrowcount", "gererowcount", "navTab", "displayMesActivites", "displayActivitesGere", "activiteId"));
        System.out.println("r\u00e9sultats : " + attributs(request, "nbPages", "currentPage", "begin", "end"));
        afficherActivites(request.getAttribute("listeactivites"));
        System.out.println("mes activit\u00e9s : " + attributs(request, "monNbPages", "monCurrentPage", "monBegin", "monEnd"));
        afficherActivites(request.getAttribute("mesActivites"));
        System.out.println("activit\u00e9s g\u00e9r\u00e9es : " + attributs(request, "gereNbPages", "gereCurrentPage", "gereBegin", "gereEnd"));
        afficherActivites(request.getAttribute("activitesGere"));
        // The context is built from the render request alone, with null for the other two
        // arguments.
        IPortletSequencingService sequencement = (IPortletSequencingService) Locator.findMBean(IPortletSequencingService.class, "");
        PortalControllerContext contexte = new PortalControllerContext(null, request, null);
        System.out.println("fluxGeoJson=" + sequencement.getAttribute(contexte, "fluxGeoJson"));
        System.out.println("newFluxgeojson=" + sequencement.getAttribute(contexte, "newFluxgeojson"));
        @SuppressWarnings("unchecked")
        List<MenubarItem> barre = (List<MenubarItem>) request.getAttribute("osivia.menuBar");
        for (MenubarItem item : barre) {
            System.out.println("menu " + item.getId() + " : url=" + item.getUrl() + " target=" + item.getTarget() + " onclick=" + item.getOnClickEvent()
                    + "\n  html=" + item.getAssociatedHTML());
        }
    }

    /**
     * Builds "name=value " for each name, with a trailing space, and prints "null" for an unset
     * attribute. For example, with begin=0 and end unset, the result is "begin=0 end=null ".
     */
    private static String attributs(MockRenderRequest request, String... noms) {
        StringBuilder texte = new StringBuilder();
        for (String nom : noms) {
            texte.append(nom).append('=').append(request.getAttribute(nom)).append(' ');
        }
        return texte.toString();
    }

    private static void afficherActivites(Object activites) {
        // A null attribute means this render did not set the list, which is shown differently from
        // an empty list; an empty list prints no lines.
        if (activites == null) {
            System.out.println("  (liste non recharg\u00e9e)");
            return;
        }
        @SuppressWarnings("unchecked")
        List<Activite> liste = (List<Activite>) activites;
        for (Activite activite : liste) {
            System.out.println("  - " + activite.getTitle() + (activite.isSelected() ? " (s\u00e9lectionn\u00e9e)" : "") + " | url=" + activite.getUrl()
                    + " | selectUrl=" + activite.getSelectUrl() + " | vignette=" + activite.getVignetteUrl() + " | beingModified=" + activite.isBeingModified());
        }
    }
}
