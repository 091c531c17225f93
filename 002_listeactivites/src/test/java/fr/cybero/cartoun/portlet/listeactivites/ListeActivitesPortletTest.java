/*
 * Integration tests of the activity list portlet. Each test loads Nuxeo documents from a JSON
 * fixture, deploys the portlet in PortailHote and gives it a fresh window. The window properties
 * set a filter script and a page size of 2. Tests render or submit as "alice" or "bob" and check
 * the request attributes, the GeoJSON feed stored in the sequencing session, the menu bar entries
 * and the saved admin settings.
 */
package fr.cybero.cartoun.portlet.listeactivites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.cybero.cartoun.portlet.listeactivites.model.Activite;
import fr.cybero.cartoun.portlet.listeactivites.model.FormAdmin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.Portlet;
import javax.portlet.PortletMode;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;
import org.nuxeo.ecm.automation.client.ServeurNuxeo;
import org.osivia.portal.api.menubar.MenubarItem;
import org.osivia.portal.api.windows.PortalWindow;
import org.osivia.portal.api.windows.WindowFactory;
import org.osivia.portal.core.container.PortailHote;
import org.osivia.portal.core.sequencing.PortletSequencingService;
import org.springframework.mock.web.portlet.MockActionResponse;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.web.servlet.ViewRendererServlet;
import org.springframework.web.servlet.view.AbstractUrlBasedView;

public class ListeActivitesPortletTest {

    /**
     * Script text stored as a window property. When the parameters contain "aca", it appends an
     * NXQL condition on unum:aca ordered by title; otherwise it orders by modification date,
     * newest first.
     */
    private static final String FILTRE = "params.containsKey(\"aca\") ? \"AND unum:aca = '\" + params.get(\"aca\").get(0) + \"' ORDER BY dc:title\""
            + " : \"ORDER BY dc:modified DESC\"";

    /**
     * Prefix of every window property the portlet reads.
     */
    private static final String PROPRIETE = "cybero.cartoun.listeActivites.";

    /**
     * Custom portlet mode used for the settings screen.
     */
    private static final PortletMode ADMIN = new PortletMode("admin");

    /**
     * Static, so each test gets a distinct window id and properties set in one test do not reach
     * the next.
     */
    private static int compteur;

    private PortailHote portail;

    private Portlet portlet;

    private String fenetre;

    @Before
    public void deployer() throws Exception {
        ServeurNuxeo.charger("src/test/resources/documents.json");
        this.portail = new PortailHote("src/main/webapp");
        this.portlet = this.portail.deployer("listeactivites");
        this.fenetre = "fenetre" + compteur++;
        // Properties set through one window lookup are read back by the portlet through another
        // lookup with the same id.
        fenetre().setProperty(PROPRIETE + "filtreNuxeo", FILTRE);
        fenetre().setProperty(PROPRIETE + "rowcount", "2");
    }

    /**
     * A new mock request each call; the same window id yields the same stored properties.
     */
    private PortalWindow fenetre() {
        MockRenderRequest request = new MockRenderRequest();
        request.setWindowID(this.fenetre);
        return WindowFactory.getWindow(request);
    }

    private static Map<String, String[]> parametres(String... nomsEtValeurs) {
        Map<String, String[]> parametres = new HashMap<String, String[]>();
        // Every request carries the content path "/espace", which prefixes the expected URLs.
        parametres.put("osivia.cms.contentPath", new String[] { "/espace" });
        for (int i = 0; i < nomsEtValeurs.length; i += 2) {
            parametres.put(nomsEtValeurs[i], new String[] { nomsEtValeurs[i + 1] });
        }
        return parametres;
    }

    private MockRenderRequest vue(String utilisateur, String... parametres) throws Exception {
        return this.portail.rendre(this.portlet, this.fenetre, PortletMode.VIEW, utilisateur, parametres(parametres));
    }

    @SuppressWarnings("unchecked")
    private static List<Activite> activites(MockRenderRequest request, String attribut) {
        return (List<Activite>) request.getAttribute(attribut);
    }

    private static List<String> titres(List<Activite> activites) {
        List<String> titres = new ArrayList<String>();
        for (Activite activite : activites) {
            // A "*" suffix records the being-modified flag, so one list comparison checks both
            // title and flag.
            titres.add(activite.getTitle() + (activite.isBeingModified() ? "*" : ""));
        }
        return titres;
    }

    private static String vueRendue(MockRenderRequest request) {
        String url = ((AbstractUrlBasedView) request.getAttribute(ViewRendererServlet.VIEW_ATTRIBUTE)).getUrl();
        assertTrue(url, new File("src/main/webapp" + url).isFile());
        return url;
    }

    private static Object sequence(MockRenderRequest request, String nom) {
        // Sequencing values are stored in the portlet session's application scope under
        // PortletSequencingService.PREFIXE plus the name.
        return request.getPortletSession().getAttribute(PortletSequencingService.PREFIXE + nom, javax.portlet.PortletSession.APPLICATION_SCOPE);
    }

    @SuppressWarnings("unchecked")
    private static List<MenubarItem> menu(MockRenderRequest request) {
        return (List<MenubarItem>) request.getAttribute("osivia.menuBar");
    }

    @Test
    public void resultatsDuScriptDeFiltrePagines() throws Exception {
        MockRenderRequest request = vue("alice");
        assertEquals("/WEB-INF/jsp/listeactivites.jsp", vueRendue(request));
        List<Activite> resultats = activites(request, "listeactivites");
        // With no "aca" parameter, the filter sorts by modification date, newest first.
        assertEquals(Arrays.asList("Theatre", "Robotique", "Lecture"), titres(resultats));
        // Three results with a page size of 2 give 2 pages; page 1 has begin 0 and end 1, that is
        // begin + 2 - 1.
        assertEquals(Arrays.asList(2, 1, 0, 1), Arrays.asList(request.getAttribute("nbPages"), request.getAttribute("currentPage"),
                request.getAttribute("begin"), request.getAttribute("end")));
        assertEquals("http://localhost:80/portal/cms/espace/carte?activiteId=a1&lastSelectors=&selectors=", resultats.get(1).getSelectUrl());
        assertEquals("http://localhost:80/portal/cms/espace/a1.proxy", resultats.get(1).getUrl());
        assertEquals(2, resultats.get(1).getGeolocalisable());
        // The third activity is expected to have no selection URL.
        assertNull(resultats.get(2).getSelectUrl());
        assertEquals("http://localhost:80/portal/picture?content=Original&path=%2Fespace%2Fvignette", resultats.get(2).getVignetteUrl());

        request = vue("alice", "currentPage", "2");
        // On page 2, begin is 2 and end is 3, the same begin + 2 - 1.
        assertEquals(Arrays.asList(2, 2, 3), Arrays.asList(request.getAttribute("currentPage"), request.getAttribute("begin"), request.getAttribute("end")));
    }

    @Test
    public void fluxGeoJsonDesEtablissementsEtDeLActiviteSelectionnee() throws Exception {
        MockRenderRequest request = vue("alice");
        JsonNode flux = new ObjectMapper().readTree((String) sequence(request, "fluxGeoJson"));
        // The feed is expected to hold four features when no activity is selected.
        assertEquals(4, flux.size());
        JsonNode college = flux.get(1);
        assertEquals("Feature", college.get("type").getTextValue());
        assertEquals("[48.1,-1.5]", college.get("geometry").get("coordinates").toString());
        // The popup lists the establishment's contacts, here R1 and R2, after the establishment
        // name.
        assertTrue(college.get("properties").get("popupContent").getTextValue().contains("College<br><u>Contact(s) dans l'établissement : </u><br>R1<br>R2<br>"));
        assertTrue(flux.get(2).get("properties").get("popupContent").getTextValue().contains(": </u><br>R2<br><a href='http://localhost:80/portal/cms/espace/a1.proxy'"));
        // A feature whose establishment has no location keeps a null geometry.
        assertTrue(flux.get(3).get("geometry").isNull());
        // The new-feed flag is absent while nothing is selected.
        assertNull(sequence(request, "newFluxgeojson"));

        // Selecting a1 marks it as selected, reduces the feed to two features and sets the
        // new-feed flag.
        request = vue("alice", "activiteId", "a1");
        assertTrue(activites(request, "listeactivites").get(1).isSelected());
        assertEquals(2, new ObjectMapper().readTree((String) sequence(request, "fluxGeoJson")).size());
        assertEquals(Boolean.TRUE, sequence(request, "newFluxgeojson"));

        // An unknown id changes nothing: four features and no flag.
        request = vue("alice", "activiteId", "inconnue");
        assertEquals(4, new ObjectMapper().readTree((String) sequence(request, "fluxGeoJson")).size());
        assertNull(sequence(request, "newFluxgeojson"));
    }

    @Test
    public void changementDeSelecteursRepartDeLaPremierePage() throws Exception {
        // The selectors change from empty to "aca=A", so the requested page 2 and activity a1 are
        // dropped: page 1, activiteId "#", and the list is ordered by title.
        MockRenderRequest request = vue("alice", "selectors", "aca=A", "currentPage", "2", "activiteId", "a1");
        assertEquals(Arrays.asList("Lecture", "Robotique"), titres(activites(request, "listeactivites")));
        assertEquals(Arrays.asList("#", 1, 0, 1), Arrays.asList(request.getAttribute("activiteId"), request.getAttribute("currentPage"),
                request.getAttribute("begin"), request.getAttribute("end")));
        assertFalse(activites(request, "listeactivites").get(1).isSelected());
        assertEquals(Boolean.TRUE, sequence(request, "newFluxgeojson"));
        // The selectors are stored so the next request can detect a change.
        assertEquals("aca=A", sequence(request, "lastSelectors"));

        // Repeating the same selectors keeps page 2 and sets no new feed.
        request = vue("alice", "selectors", "aca=A", "currentPage", "2");
        assertEquals(2, request.getAttribute("currentPage"));
        assertNull(sequence(request, "newFluxgeojson"));
    }

    @Test
    public void mesActivitesPublieesOuEnCoursDeModification() throws Exception {
        MockRenderRequest request = vue("alice", "navTab", "mesactivites");
        List<Activite> mesActivites = activites(request, "mesActivites");
        // Own activities include those being modified; a modified one links to a preview URL.
        assertEquals(Arrays.asList("Theatre*", "Herbier*", "Robotique"), titres(mesActivites));
        assertEquals("http://localhost:80/portal/cms/espace/a2?displayContext=preview", mesActivites.get(0).getUrl());
        // The thumbnail of a published activity comes from its binary field ttc:vignette.
        assertEquals("http://localhost:80/portal/binary?fieldName=ttc%3Avignette&path=%2Fespace%2Fa1", mesActivites.get(2).getVignetteUrl());
        assertEquals("http://localhost:80/portal/cms/espace/a1", mesActivites.get(2).getUrl());
        assertEquals("mesactivites", request.getAttribute("navTab"));
        // With the default size of 10 for own activities, three entries fit on one page.
        assertEquals(1, request.getAttribute("monNbPages"));

        request = vue("alice");
        // Own activities are computed only on their tab, but the tab stays shown.
        assertNull(request.getAttribute("mesActivites"));
        assertEquals("true", request.getAttribute("displayMesActivites"));
    }

    @Test
    public void activitesGereesParLesGroupesIAN() throws Exception {
        MockRenderRequest request = vue("alice", "navTab", "activitesgere");
        // Alice sees the activities managed by her groups.
        assertEquals(Arrays.asList("Herbier*", "Robotique"), titres(activites(request, "activitesGere")));
        assertEquals("true", request.getAttribute("displayActivitesGere"));
        assertEquals("activitesgere", request.getAttribute("navTab"));

        request = vue("bob", "navTab", "activitesgere");
        // Bob manages none, so the tab is hidden and the tab falls back to "resultats".
        assertTrue(activites(request, "activitesGere").isEmpty());
        assertEquals("false", request.getAttribute("displayActivitesGere"));
        assertEquals("resultats", request.getAttribute("navTab"));
    }

    @Test
    public void barreDeMenuContribuerEtAide() throws Exception {
        // Sets a help document and opening in a new window, which adds the AIDE entry with target
        // _blank.
        fenetre().setProperty(PROPRIETE + "webIdDocAide", "aide");
        fenetre().setProperty(PROPRIETE + "openInNewWindow", "true");
        List<MenubarItem> menu = menu(vue("bob"));
        // With a single writable folder, the contribute entry links straight to the creation URL
        // in it and has no HTML.
        assertEquals("http://localhost:8081/nuxeo/nxpath/default/espace/dap/bob@cybero_create?type=UsageNum&fromUrl=http://localhost:80/portal",
                menu.get(0).getUrl());
        assertNull(menu.get(0).getAssociatedHTML());
        assertEquals("AIDE", menu.get(1).getId());
        assertEquals("http://localhost:80/portal/cms/espace/aide?displayContext=download", menu.get(1).getUrl());
        assertEquals("_blank", menu.get(1).getTarget());

        menu = menu(vue("alice"));
        // With several writable folders, the entry uses "#_PORTAL_CREATE" and lists the folders in
        // HTML, with "&" escaped as "&amp;".
        assertEquals("#_PORTAL_CREATE", menu.get(0).getUrl());
        String html = menu.get(0).getAssociatedHTML();
        assertTrue(html, html.contains("dap/alice@cybero_create?type=UsageNum&amp;fromUrl=http://localhost:80/portal\" onclick=\"javascript:"
                + "setCallbackFromEcmParams('http://localhost:80/portal/refresh', 'http://localhost:8081');\">Dossier d'Alice</a>"));
        assertTrue(html, html.contains("dap/ecole@cybero_create?type=UsageNum&amp;fromUrl=http://localhost:80/portal\""));
        assertTrue(html, html.contains(">Ecole</a>"));
    }

    @Test
    public void dossiersRechargesQuandLesDisciplinesChangent() throws Exception {
        assertNull(menu(vue("bob")).get(0).getAssociatedHTML());
        // Write access granted on the school folder does not show until the menu is rebuilt.
        ServeurNuxeo.findByPath("/espace/dap/ecole").getCanWrite().add("bob");
        assertNull(menu(vue("bob")).get(0).getAssociatedHTML());

        // The account portlet stamps this attribute when disciplines change; a value 1000 ms in
        // the future is surely newer than the menu's last build, so the folders are reloaded.
        this.portail.getHttpSession("bob").setAttribute("mesDisciplinesTimestamp", System.currentTimeMillis() + 1000);
        assertEquals("#_PORTAL_CREATE", menu(vue("bob")).get(0).getUrl());
    }

    @Test
    public void adminEnregistreOuAnnuleLesReglages() throws Exception {
        MockRenderRequest request = this.portail.rendre(this.portlet, this.fenetre, ADMIN, "alice", parametres());
        assertEquals("/WEB-INF/jsp/admin.jsp", vueRendue(request));
        FormAdmin formulaire = (FormAdmin) ((Map<?, ?>) request.getAttribute(ViewRendererServlet.MODEL_ATTRIBUTE)).get("formulaire");
        // The admin form shows the window's page size, a default of 10 for own activities and the
        // filter script.
        assertEquals(Arrays.asList("2", "10", FILTRE), Arrays.asList(formulaire.getRowcount(), formulaire.getRowcountMesActivites(), formulaire.getFiltreNuxeo()));

        // Cancel returns to VIEW mode without saving the posted page size.
        MockActionResponse reponse = this.portail.agir(this.portlet, this.fenetre, ADMIN, "alice", parametres("action", "annuler", "rowcount", "1"));
        assertEquals(PortletMode.VIEW, reponse.getPortletMode());
        assertEquals("2", fenetre().getProperty(PROPRIETE + "rowcount"));

        // Saving writes every field; the empty filter changes the list that comes back.
        reponse = this.portail.agir(this.portlet, this.fenetre, ADMIN, "alice",
                parametres("action", "setAdminProperty", "rowcount", "1", "rowcountMesActivites", "3", "rowcountActivitesGere", "4", "filtreNuxeo", "",
                        "openInNewWindow", "true"));
        assertEquals(PortletMode.VIEW, reponse.getPortletMode());
        assertEquals("listeActivites", reponse.getRenderParameter("action"));
        request = vue("alice", "action", "listeActivites");
        // With the empty filter, four activities come back in a different order, including
        // "Ailleurs".
        assertEquals(Arrays.asList("Robotique", "Theatre", "Lecture", "Ailleurs"), titres(activites(request, "listeactivites")));
        // A page size of 1 over four results gives 4 pages; the other two sizes come from the
        // posted values 3 and 4.
        assertEquals(Arrays.asList(1, 4, 3, 4), Arrays.asList(request.getAttribute("rowcount"), request.getAttribute("nbPages"),
                request.getAttribute("monrowcount"), request.getAttribute("gererowcount")));
        assertEquals("true", fenetre().getProperty(PROPRIETE + "openInNewWindow"));
    }
}
