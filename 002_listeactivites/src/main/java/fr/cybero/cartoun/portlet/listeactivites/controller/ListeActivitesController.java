/*
 * Renders the activity list portlet. Each render reads the page selectors and fetches activities
 * through the activity service, using an NXQL clause built from a per-window script. It then
 * publishes them to other portlets as a GeoJSON-style feature list through the portlet sequencing
 * service. The render method drives the work in a fixed order: selector comparison, fetch, flux
 * serialisation, row counts from window properties, menu bar, then pagination attributes for the
 * results tab, the user's tab and the managed tab. The sequencing service holds the state shared
 * across renders and portlets: the last selectors, the serialised flux and a change flag. The
 * portlet session caches the DAP command result and the two tab display flags.
 */
package fr.cybero.cartoun.portlet.listeactivites.controller;

import bsh.EvalError;
import bsh.Interpreter;

import fr.cybero.cartoun.portlet.listeactivites.command.ListeDAPCommand;
import fr.cybero.cartoun.portlet.listeactivites.model.Activite;
import fr.cybero.cartoun.portlet.listeactivites.model.CommandResult;
import fr.cybero.cartoun.portlet.listeactivites.model.Etablissement;
import fr.cybero.cartoun.portlet.listeactivites.model.FluxJson;
import fr.cybero.cartoun.portlet.listeactivites.model.Properties;
import fr.cybero.cartoun.portlet.listeactivites.model.Referent;
import fr.cybero.cartoun.portlet.listeactivites.service.IActiviteService;
import fr.cybero.cartoun.portlet.listeactivites.util.NXQLFormater;
import fr.cybero.portail.cms.nuxeo.api.CMSPortlet;
import fr.cybero.portail.cms.nuxeo.api.NuxeoController;
import fr.cybero.portail.cms.nuxeo.api.PageSelectors;
import fr.cybero.portail.cms.nuxeo.api.cms.NuxeoDocumentContext;
import fr.cybero.portail.cms.nuxeo.api.services.NuxeoConnectionProperties;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.map.ObjectMapper;
import org.dom4j.Element;
import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.Documents;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.portal.api.html.DOM4JUtils;
import org.osivia.portal.api.locator.Locator;
import org.osivia.portal.api.menubar.MenubarGroup;
import org.osivia.portal.api.menubar.MenubarItem;
import org.osivia.portal.api.sequencing.IPortletSequencingService;
import org.osivia.portal.api.urls.Link;
import org.osivia.portal.api.windows.PortalWindow;
import org.osivia.portal.api.windows.WindowFactory;
import org.osivia.portal.core.cms.CMSException;
import org.osivia.portal.core.page.PageProperties;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.portlet.bind.annotation.RenderMapping;
import org.springframework.web.portlet.context.PortletConfigAware;
import org.springframework.web.portlet.context.PortletContextAware;

/**
 * Spring portlet controller for VIEW mode; the container hands the config to setPortletConfig, and
 * postConstruct later passes it to the CMSPortlet initialisation.
 */
@Controller
@RequestMapping("VIEW")
public class ListeActivitesController extends CMSPortlet implements PortletContextAware, PortletConfigAware {

    /** The Constant LISTE_ACTIVITES_VIEW. */
    private static final String LISTE_ACTIVITES_VIEW = "listeactivites";

    /** The Constant FLUX_JSON. */
    private static final String FLUX_JSON = "fluxGeoJson";

    /** The Constant NEW_FLUX_JSON. */
    private static final String NEW_FLUX_JSON = "newFluxgeojson";

    /** Logger. */
    private static final Log LOGGER = LogFactory.getLog(ListeActivitesController.class);

    /** The activite service. */
    @Autowired
    private IActiviteService activiteService;

    /**
     * portlet sequencing service.
     */
    private IPortletSequencingService portletSequencingService;

    /** The portlet context. */
    private PortletContext portletContext;

    /** The portlet config. */
    private PortletConfig portletConfig;

    /** The object mapper. */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Initializes the portlet and looks up the sequencing service.
     * 
     * @throws PortletException the portlet exception
     */
    @PostConstruct
    public void postConstruct() throws PortletException {
        // Relies on Spring having called setPortletConfig first, since Aware callbacks run before
        // @PostConstruct methods.
        super.init(this.portletConfig);

        // Portlet sequencing service
        this.portletSequencingService = (IPortletSequencingService) Locator.findMBean(IPortletSequencingService.class,
                "osivia:service=PortletSequencingService");
    }


    /**
     * Default render method.
     * 
     * @param request the request
     * @param response the response
     * @param session the portlet session
     * @return path
     * @throws PortletException the portlet exception
     */
    @RenderMapping
    public String defaultView(RenderRequest request, RenderResponse response, PortletSession session) throws PortletException {

        // Built for each render; its portal context is the key under which all the sequencing
        // attributes below are read and written.
        NuxeoController nuxeoController = new NuxeoController(request, response, this.getPortletContext());
        PortalControllerContext portalControllerContext = nuxeoController.getPortalCtx();

        // Get selectors changed or not
        boolean selectorsChanged = this.isSelectorsChanged(request, portalControllerContext);
        // The flux counts as new whenever the selectors moved, and also further down when a
        // specific activity is picked and found.
        boolean newFLuxJson = selectorsChanged;

        String selectedActiviteId;
        if (selectorsChanged) {
            // selectors changed, no element selected in the page
            selectedActiviteId = null;
            // '#' is the marker the rest of the render treats as no selection, so an activity id
            // left over from the previous selector set is dropped.
            request.setAttribute("activiteId", "#");
        } else {
            selectedActiviteId = request.getParameter("activiteId");
        }

        // Get activities list by remote request
        List<Activite> listeactivites = this.getListeActivites(request, response);

        // Selected activity
        Object flux;
        // If selected activity has changed
        if (StringUtils.isNotBlank(selectedActiviteId) && !StringUtils.equals(selectedActiviteId, "#") && !selectorsChanged) {
            // Lookup by web id; when the id no longer appears in the freshly fetched list, the
            // whole list is published instead, as if nothing were selected.
            Activite activite = this.getActiviteById(listeactivites, selectedActiviteId);
            if (activite != null) {
                activite.setSelected(true);
                // Only the chosen activity's features are published, and selected is set on the
                // model so the list view can mark it.
                flux = this.activiteToJson(activite);
                newFLuxJson = true;
            } else {
                flux = this.listeActivitesToJson(listeactivites);
            }
        } else {
            flux = this.listeActivitesToJson(listeactivites);
        }

        // Other portlets on the page read fluxGeoJson; the newFluxgeojson flag is removed rather
        // than set to false, so its presence alone signals a change. Any serialisation or service
        // failure aborts the render as a PortletException.
        try {
            this.portletSequencingService.setAttribute(portalControllerContext, FLUX_JSON, objectMapper.writeValueAsString(flux));

            // Flux has changed ?
            if (newFLuxJson) {
                this.portletSequencingService.setAttribute(portalControllerContext, NEW_FLUX_JSON, newFLuxJson);
            } else {
                this.portletSequencingService.removeAttribute(portalControllerContext, NEW_FLUX_JSON);
            }
        } catch (Exception e) {
            throw new PortletException(e);
        }

        // Must run before the three pagination helpers below, which read rowcount, monrowcount and
        // gererowcount back from request attributes and unbox them.
        this.setPortletParameters(request);

        this.setMenuBar(response, request, session);

        this.setParamsResultats(request, selectorsChanged, listeactivites);

        // setParamsActivitesGere runs after this one, so its navTab attribute is the one left on
        // the request for the view.
        this.setParamsMesActivites(request, response, session);

        this.setParamsActivitesGere(request, response, session);

        return LISTE_ACTIVITES_VIEW;

    }

    /**
     * Sets the request attributes of the managed activities tab.
     * 
     * @param request the request
     * @param response the response
     * @param session the portlet session
     */
    private void setParamsActivitesGere(RenderRequest request, RenderResponse response, PortletSession session) {

        // The list is reloaded only when this tab is asked for, when no flag is cached yet in the
        // portlet session, or when the page is being refreshed. Otherwise the cached
        // 'true'/'false' flag is reused and no list or paging attributes are set.
        String navTab = request.getParameter("navTab");

        String displayActivitesGere = (String) session.getAttribute("displayActivitesGere");

        if (StringUtils.equals(navTab, "activitesgere") || displayActivitesGere == null || PageProperties.getProperties().isRefreshingPage()) {

            List<Activite> activitesGere = this.getActivitesGere(request, response);
            request.setAttribute("activitesGere", activitesGere);

            Integer gererowcount = (Integer) request.getAttribute("gererowcount");

            // Ceiling division: 23 activities at 10 per page gives 23 / 10 = 2 with remainder 3,
            // so 3 pages.
            Integer gereNbPages = (activitesGere.size() / gererowcount);
            if ((activitesGere.size() % gererowcount) > 0) {
                gereNbPages++;
            }

            request.setAttribute("gereNbPages", gereNbPages);

            String gereCurrentPageP = request.getParameter("gereCurrentPage");
            // A missing or non-numeric page parameter falls back to page 1. Page 2 with 10 rows
            // gives begin 10 and end 19, both inclusive indexes for the view.
            Integer gereCurrentPage = NumberUtils.toInt(gereCurrentPageP, 1);
            request.setAttribute("gereBegin", gererowcount * (gereCurrentPage - 1));
            request.setAttribute("gereEnd", (gererowcount * gereCurrentPage) - 1);

            request.setAttribute("gereCurrentPage", gereCurrentPage);

            // An empty list hides the tab and falls back to the results tab.
            if (activitesGere.size() > 0) {
                displayActivitesGere = "true";
            } else {
                displayActivitesGere = "false";
                navTab = "resultats";
            }
        }

        // Written back on every render so the flag survives to the next render even when it was
        // not recomputed.
        session.setAttribute("displayActivitesGere", displayActivitesGere, PortletSession.PORTLET_SCOPE);

        request.setAttribute("displayActivitesGere", displayActivitesGere);
        request.setAttribute("navTab", StringUtils.defaultIfBlank(navTab, "resultats"));
    }

    /**
     * Sets the request attributes of the user's activities tab.
     * 
     * @param request the request
     * @param response the response
     * @param session the portlet session
     * @throws PortletException the portlet exception
     */
    private void setParamsMesActivites(RenderRequest request, RenderResponse response, PortletSession session) throws PortletException {

        // Same caching rule as the managed tab, with its own session flag displayMesActivites and
        // its own paging parameters prefixed mon.
        String navTab = request.getParameter("navTab");

        String displayMesActivites = (String) session.getAttribute("displayMesActivites");

        if (StringUtils.equals(navTab, "mesactivites") || displayMesActivites == null || PageProperties.getProperties().isRefreshingPage()) {
            // Recuperation des activites de l'utilisateur
            List<Activite> mesActivites = this.getMesActivites(request, response);
            request.setAttribute("mesActivites", mesActivites);

            Integer monRowcount = (Integer) request.getAttribute("monrowcount");

            // Ceiling division: 10 activities at 10 per page gives exactly 1 page; 11 gives 2.
            Integer monNbPages = (mesActivites.size() / monRowcount);
            if ((mesActivites.size() % monRowcount) > 0) {
                monNbPages++;
            }

            request.setAttribute("monNbPages", monNbPages);

            String monCurrentPageP = request.getParameter("monCurrentPage");
            // Page 1 with 10 rows gives begin 0 and end 9.
            Integer monCurrentPage = NumberUtils.toInt(monCurrentPageP, 1);
            request.setAttribute("monBegin", monRowcount * (monCurrentPage - 1));
            request.setAttribute("monEnd", (monRowcount * monCurrentPage) - 1);

            request.setAttribute("monCurrentPage", monCurrentPage);

            if (mesActivites.size() > 0) {
                displayMesActivites = "true";
            } else {
                displayMesActivites = "false";
                // Only this method's local navTab changes; the request parameter itself is
                // untouched, so the next helper reads the original value again.
                navTab = "resultats";
            }
        }

        session.setAttribute("displayMesActivites", displayMesActivites, PortletSession.PORTLET_SCOPE);

        request.setAttribute("displayMesActivites", displayMesActivites);
        request.setAttribute("navTab", StringUtils.defaultIfBlank(navTab, "resultats"));

    }


    /**
     * Sets the request attributes of the search results tab.
     * 
     * @param request the request
     * @param selectorsChanged true if the selectors have changed
     * @param listeactivites the activities found
     */
    private void setParamsResultats(RenderRequest request, boolean selectorsChanged, List<Activite> listeactivites) {
        // Unlike the two tabs, this is computed on every render. Example: 12 activities at the
        // default 5 rows give 2 full pages plus a partial one, so 3.
        Integer rowcount = (Integer) request.getAttribute("rowcount");

        Integer nbPages = listeactivites.size() / rowcount;
        if ((listeactivites.size() % rowcount) > 0) {
            nbPages++;
        }

        request.setAttribute("nbPages", nbPages);

        String currentPageP = request.getParameter("currentPage");
        Integer currentPage = NumberUtils.toInt(currentPageP, 1);

        // A selector change always resets to the first page whatever currentPage says, since the
        // list is a new result set.
        if (selectorsChanged) {
            request.setAttribute("begin", 0);
            request.setAttribute("end", rowcount - 1);
            currentPage = 1;
        } else {
            // Page 3 with 5 rows gives begin 10 and end 14, inclusive.
            request.setAttribute("begin", rowcount * (currentPage - 1));
            request.setAttribute("end", (rowcount * currentPage) - 1);
        }
        request.setAttribute("currentPage", currentPage);

        request.setAttribute("listeactivites", listeactivites);
    }


    /**
     * Tells whether the selectors differ from the last ones, and stores the current ones.
     * 
     * @param request the request
     * @param portalControllerContext the portal controller context
     * @return true if the selectors have changed
     */
    private boolean isSelectorsChanged(RenderRequest request, PortalControllerContext portalControllerContext) {

        // Get selectors
        String selectors = request.getParameter("selectors");

        // Get las selectors
        String lastSelectors = null;
        // A NullPointerException from the lookup is treated as no previous selectors.
        try {
            lastSelectors = (String) this.portletSequencingService.getAttribute(portalControllerContext, "lastSelectors");
        } catch (NullPointerException npe) {
        }

        // Refresh lastSelectors
        this.portletSequencingService.setAttribute(portalControllerContext, "lastSelectors", selectors);

        // Blank and null count as equal here: no selectors then or now means unchanged, whereas
        // StringUtils.equals alone would tell null from an empty string.
        if (StringUtils.isBlank(selectors) && StringUtils.isBlank(lastSelectors)) {
            // No selectors press
            return false;
        }

        // Example: previous 'a' and current null returns true; the same string twice returns
        // false.
        return !StringUtils.equals(selectors, lastSelectors);
    }


    /**
     * Sets the row counts from the window properties.
     * 
     * @param request the request
     */
    private void setPortletParameters(RenderRequest request) {

        // Each count comes from a window property when set, else from the defaults 5, 10 and 10. A
        // non-numeric value makes Integer.parseInt throw NumberFormatException, which fails the
        // render.
        PortalWindow window = WindowFactory.getWindow(request);

        if (window.getProperty("cybero.cartoun.listeActivites.rowcount") != null) {
            request.setAttribute("rowcount", Integer.parseInt(window.getProperty("cybero.cartoun.listeActivites.rowcount")));
        } else {
            request.setAttribute("rowcount", 5);
        }

        if (window.getProperty("cybero.cartoun.listeActivites.rowcountMesActivites") != null) {
            request.setAttribute("monrowcount", Integer.parseInt(window.getProperty("cybero.cartoun.listeActivites.rowcountMesActivites")));
        } else {
            request.setAttribute("monrowcount", 10);
        }

        if (window.getProperty("cybero.cartoun.listeActivites.rowcountActivitesGere") != null) {
            request.setAttribute("gererowcount", Integer.parseInt(window.getProperty("cybero.cartoun.listeActivites.rowcountActivitesGere")));
        } else {
            request.setAttribute("gererowcount", 10);
        }
    }


    /**
     * Adds the contribution and help items to the menu bar.
     * 
     * @param response the response
     * @param request the request
     * @param session the portlet session
     * @throws PortletException the portlet exception
     */
    public void setMenuBar(RenderResponse response, RenderRequest request, PortletSession session) throws PortletException {

        // Items are appended to the osivia.menuBar list already placed on the request, not to a
        // new list.
        NuxeoController nuxeoController = new NuxeoController(request, response, this.getPortletContext());

        @SuppressWarnings("unchecked")
        List<MenubarItem> menuBar = (List<MenubarItem>) request.getAttribute("osivia.menuBar");

        // Get current path
        String currentPath = request.getParameter("osivia.cms.contentPath");

        // Without a content path there is no place to look up DAPs, so neither the contribute item
        // nor the help item is added.
        if (StringUtils.isBlank(currentPath)) {
            return;
        }

        // The DAP list is cached in the portlet session. It is reloaded when nothing is cached
        // yet, or when the HTTP session holds a mesDisciplinesTimestamp newer than the cached
        // result's timestamp.
        CommandResult commandResultDaps = (CommandResult) session.getAttribute("commandResultDaps");
        if (commandResultDaps != null) {
            // Disciplines timestamp
            HttpServletRequest servletRequest = (HttpServletRequest) request.getAttribute("osivia.httpRequest");
            Long mesDisciplinesTimestamp = (Long) servletRequest.getSession().getAttribute("mesDisciplinesTimestamp");

            if (mesDisciplinesTimestamp != null && mesDisciplinesTimestamp > commandResultDaps.getTimestamp()) {
                commandResultDaps = (CommandResult) nuxeoController.executeNuxeoCommand(new ListeDAPCommand(currentPath));
                session.setAttribute("commandResultDaps", commandResultDaps, PortletSession.PORTLET_SCOPE);
            }
        } else {
            commandResultDaps = (CommandResult) nuxeoController.executeNuxeoCommand(new ListeDAPCommand(currentPath));
            session.setAttribute("commandResultDaps", commandResultDaps, PortletSession.PORTLET_SCOPE);
        }

        Documents daps = commandResultDaps.getDocuments();
        String portalBaseURL = this.getPortalUrlFactory().getBasePortalUrl(nuxeoController.getPortalCtx());
        String ecmBaseURL;
        try {
            ecmBaseURL = NuxeoController.getCMSService().getEcmDomain(nuxeoController.getCMSCtx());
        } catch (CMSException e) {
            throw new PortletException(e);
        }

        String fancyCallbackURL = this.getPortalUrlFactory().getRefreshPageUrl(nuxeoController.getPortalCtx());

        // Two callbacks are built: the inline popup variant passes only the refresh URL, while the
        // direct-link variant also passes the ECM domain.
        String fancyOnClick = "setCallbackParams(null, '" + fancyCallbackURL + "')";
        StringBuilder onClick = new StringBuilder();
        onClick.append("javascript:setCallbackFromEcmParams('");
        onClick.append(fancyCallbackURL);
        onClick.append("', '");
        onClick.append(ecmBaseURL);
        onClick.append("');");

        // With exactly one DAP, the menu item links straight to the UsageNum creation page in that
        // DAP, opened in a refreshing frame. Zero DAPs add no contribute item.
        if (daps.size() == 1) {
            StringBuilder url = new StringBuilder();
            url.append(NuxeoConnectionProperties.getPublicBaseUri().toString());
            url.append("/nxpath/default").append(daps.get(0).getPath());
            url.append("@cybero_create?type=").append("UsageNum");
            url.append("&fromUrl=").append(portalBaseURL);

            MenubarItem item = new MenubarItem("ADD", "Contribuer", "halflings halflings-plus", MenubarGroup.SPECIFIC, 0, url.toString(), null, onClick.toString(),
                    "fancyframe_refresh");
            item.setAjaxDisabled(true);
            menuBar.add(item);
        }

        // With several DAPs, a hidden block holding one button per DAP is attached to the menu
        // item. The item's href is that block's anchor, namespaced so that several windows on a
        // page don't clash.
        if (daps.size() > 1) {

            String fancyId = "_PORTAL_CREATE";
            Element hidden = DOM4JUtils.generateDivElement("hidden");

            Element documentTypes = DOM4JUtils.generateDivElement("document-types");
            documentTypes.addAttribute("id", response.getNamespace() + fancyId);
            hidden.add(documentTypes);

            Element mainDocTypes = DOM4JUtils.generateDivElement("main-doc-types container");
            mainDocTypes.addAttribute("id", response.getNamespace() + "_MAIN");
            documentTypes.add(mainDocTypes);

            Element docTypeTitle = DOM4JUtils.generateElement("h3", "doc-type-title", "Ajouter une activité numérique");
            mainDocTypes.add(docTypeTitle);

            Element row = DOM4JUtils.generateDivElement("row");
            mainDocTypes.add(row);

            for (Document doc : daps) {

                StringBuilder url = new StringBuilder();
                url.append(NuxeoConnectionProperties.getPublicBaseUri().toString());
                url.append("/nxpath/default").append(doc.getPath());
                url.append("@cybero_create?type=").append("UsageNum");
                url.append("&fromUrl=").append(portalBaseURL);

                // The button label is the subtitle, falling back to the title when the subtitle is
                // null or whitespace.
                String titre = doc.getString("dun:subtitle");
                if ((titre == null) || titre.trim().isEmpty()) {
                    titre = doc.getString("dc:title");
                }

                Element docBlock = DOM4JUtils.generateDivElement("col-sm-4");
                row.add(docBlock);

                Element link = DOM4JUtils.generateLinkElement(url.toString(), null, onClick.toString(), "fancyframe_refresh btn btn-default btn-block", titre);
                docBlock.add(link);
            }
            MenubarItem item = new MenubarItem("ADD", "Contribuer", "halflings halflings-plus", MenubarGroup.SPECIFIC, 0, "#" + response.getNamespace() + fancyId, null,
                    fancyOnClick, "fancybox_inline fancybox-no-title");
            item.setAjaxDisabled(true);
            item.setAssociatedHTML(DOM4JUtils.write(hidden));
            menuBar.add(item);
        }

        PortalWindow window = WindowFactory.getWindow(request);

        // The help item appears only when the window names a help document by web id and it
        // resolves. Any failure is logged at info level and the item is skipped, so the render
        // still succeeds.
        String webId = window.getProperty("cybero.cartoun.listeActivites.webIdDocAide");

        if (webId != null) {
            try {
                NuxeoDocumentContext documentContext = NuxeoController.getDocumentContext(nuxeoController.getCMSCtx(), NuxeoController.webIdToFetchPath(webId));
                if (documentContext.getDoc() != null) {
                    Link lien = nuxeoController.getLink(documentContext.getDoc(), "download");

                    // BooleanUtils accepts values such as 'true', 'yes' or 'on'; anything else,
                    // including no property, keeps the link in the same window.
                    boolean openInNewWindow = BooleanUtils.toBoolean(window.getProperty("cybero.cartoun.listeActivites.openInNewWindow"));
                    String target = openInNewWindow ? "_blank" : null;

                    menuBar.add(new MenubarItem("AIDE", "Aide", "glyphicons glyphicons-life-preserver", MenubarGroup.SPECIFIC, 2, lien.getUrl(), target, null, null));
                }
            } catch (Exception e) {
                LOGGER.info("Pas de fichier d'aide ou mauvais webId renseigné");
            }
        }

    }


    /**
     * Builds the Nuxeo request from the filter script of the window.
     * 
     * @param request the request
     * @param response the response
     * @return the nuxeo request
     * @throws PortletException the portlet exception
     */
    private String buildNuxeoRequest(PortletRequest request, PortletResponse response) throws PortletException {
        // Stays empty when the window has no filter script, and that empty string is what the
        // service then receives.
        String requete = "";

        NuxeoController nuxeoController = new NuxeoController(request, response, this.getPortletContext());

        PortalWindow window = WindowFactory.getWindow(request);

        // The root defaults to '/', while the contentPath attribute gets the raw parameter, which
        // can be null.
        String rootPath = (request.getParameter("osivia.cms.contentPath") != null) ? request.getParameter("osivia.cms.contentPath") : "/";
        request.setAttribute("contentPath", request.getParameter("osivia.cms.contentPath"));

        String nuxeoRequest = window.getProperty("cybero.cartoun.listeActivites.filtreNuxeo");

        if (StringUtils.isNotBlank(nuxeoRequest)) {
            // Script interpreter
            try {
                // The window property is BeanShell source, evaluated with these variables bound:
                // the decoded selectors as params, the request, a formatter helper and the four
                // CMS paths. Its string result becomes the tail of the NXQL clause.
                Interpreter interpreter = new Interpreter();

                interpreter.set("params", PageSelectors.decodeProperties(request.getParameter("selectors")));
                interpreter.set("request", request);
                interpreter.set("NXQLFormater", new NXQLFormater());

                interpreter.set("basePath", nuxeoController.getBasePath());
                interpreter.set("spacePath", nuxeoController.getSpacePath());
                interpreter.set("navigationPath", nuxeoController.getNavigationPath());
                interpreter.set("contentPath", nuxeoController.getContentPath());

                nuxeoRequest = (String) interpreter.eval(nuxeoRequest);

                // Example with root /a'b: the clause becomes ecm:path STARTSWITH '/a\'b' followed
                // by the script result. A blank result gives the default ordering by last
                // modification, newest first.
                String rootPathLiteral = escapeNxqlLiteral(rootPath);
                if (StringUtils.isNotBlank(nuxeoRequest)) {
                    requete = requete.concat("ecm:path STARTSWITH '" + rootPathLiteral + "' ").concat(nuxeoRequest);
                } else {
                    requete = "ecm:path STARTSWITH '" + rootPathLiteral + "' ORDER BY dc:modified DESC";
                }

            } catch (EvalError e) {
                // A script evaluation error aborts the render as a PortletException.
                throw new PortletException(e);
            }

        }

        return requete;
    }


    /**
     * Escapes a value for use inside a single-quoted NXQL string literal.
     * 
     * @param value the value
     * @return the escaped value
     */
    private static String escapeNxqlLiteral(String value) {
        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // added before each quote would itself be doubled. Example: a\b'c becomes a\\b\'c.
        return StringUtils.replace(StringUtils.replace(value, "\\", "\\\\"), "'", "\\'");
    }


    /**
     * Gets the activite by id.
     * 
     * @param listeactivites the listeactivites
     * @param idActivite the id activite
     * @return the activite by id
     */
    public Activite getActiviteById(List<Activite> listeactivites, String idActivite) {
        // Returns the first activity whose web id equals the given id, or null when none does. A
        // null id matches an activity with a null web id, since StringUtils.equals treats two
        // nulls as equal.
        Activite activite = null;
        for (Activite item : listeactivites) {
            if (StringUtils.equals(item.getWebId(), idActivite)) {
                activite = item;
                break;
            }
        }
        return activite;
    }

    /**
     * Cree la liste des objets Feature representant une liste d'activites.
     * 
     * @param activites List<Activite>
     * @return la liste des Feature
     * @throws PortletException the portlet exception
     */
    private List<FluxJson> listeActivitesToJson(List<Activite> activites) throws PortletException {
        // Concatenates the features of every activity; activities without establishments
        // contribute nothing, and an empty input gives an empty list, never null.
        List<FluxJson> listFLux = new ArrayList<FluxJson>();
        for (Activite activite : activites) {
            List<FluxJson> fluxActivite = this.activiteToJson(activite);
            if (fluxActivite != null) {
                listFLux.addAll(fluxActivite);
            }
        }
        return listFLux;
    }

    /**
     * Cree les objets Feature representant une activite, un par etablissement.
     * 
     * @param activite Activite
     * @return la liste des Feature, ou null si l'activite n'a pas d'etablissements
     * @throws PortletException the portlet exception
     */
    private List<FluxJson> activiteToJson(Activite activite) throws PortletException {

        // One GeoJSON Feature per establishment, all sharing the activity title as name and each
        // placed at its establishment's location. The result is null rather than empty when the
        // establishment list is null.
        List<FluxJson> listFLux = null;
        if (activite.getListeEtablissements() != null) {
            listFLux = new ArrayList<FluxJson>(activite.getListeEtablissements().size());
            for (Etablissement etablissement : activite.getListeEtablissements()) {
                FluxJson fluxJson = new FluxJson();
                Properties properties = new Properties();
                properties.setName(activite.getTitle());
                properties.setPopupContent(this.buildPopupContent(activite, etablissement));

                fluxJson.setProperties(properties);
                fluxJson.setGeometry(etablissement.getGeoLocalisation());
                fluxJson.setType("Feature");
                listFLux.add(fluxJson);
            }
        }

        return listFLux;
    }

    /**
     * Construit le popup affiché pour chaque résultat de la liste.
     * 
     * @param activite the activite
     * @param etablissement the etablissement
     * @return the string
     */
    private String buildPopupContent(Activite activite, Etablissement etablissement) throws PortletException {
        // Title, establishment and referent names are HTML-escaped. Only referents linked to this
        // establishment are listed, and the break stops at the first matching web id, so a
        // referent linked to it twice appears once.
        StringBuffer buffer = new StringBuffer();
        buffer.append("<b>" + StringEscapeUtils.escapeHtml(activite.getTitle()) + "</b><br>");
        buffer.append(StringEscapeUtils.escapeHtml(etablissement.getDisplayName()) + "<br>");
        buffer.append("<u>Contact(s) dans l'établissement : </u><br>");

        // Ajout de la liste des référents de l'établissement
        for (Referent referent : activite.getListeReferent()) {
            for (String etbWebId : referent.getEtablissementWebId()) {
                if (StringUtils.equals(etbWebId, etablissement.getWebId())) {
                    buffer.append(StringEscapeUtils.escapeHtml(referent.getDisplayName()) + "<br>");
                    break;
                }
            }
        }

        buffer.append("<a href='" + activite.getUrl() + "' onclick=\"setZoomCenter(this);return false;\" class=\"no-ajax-link\");'>En savoir plus</a>");

        return buffer.toString();
    }

    /**
     * Gets the liste activites.
     * 
     * @param request the request
     * @param response the response
     * @return the liste activites
     * @throws PortletException the portlet exception
     */
    public List<Activite> getListeActivites(PortletRequest request, PortletResponse response) throws PortletException {
        // The built clause may be empty. It is passed with the window's request filtering policy
        // to the service, which runs the remote query.
        String nuxeoRequest = this.buildNuxeoRequest(request, response);

        PortalWindow window = WindowFactory.getWindow(request);

        String contentFilter = window.getProperty("osivia.cms.requestFilteringPolicy");

        return this.activiteService.retrieveListeActivites(request, response, this.getPortletContext(), nuxeoRequest, contentFilter);

    }


    /**
     * Gets the mes activites.
     * 
     * @param request the request
     * @param response the response
     * @return the mes activites
     * @throws PortletException the portlet exception
     */
    public List<Activite> getMesActivites(PortletRequest request, PortletResponse response) throws PortletException {
        // Unlike getListeActivites, no NXQL clause or filtering policy is passed here.
        return this.activiteService.retrieveMesActivites(request, response, this.getPortletContext());

    }

    /**
     * Gets the activities managed by the user.
     * 
     * @param request the request
     * @param response the response
     * @return the managed activities
     */
    private List<Activite> getActivitesGere(RenderRequest request, RenderResponse response) {
        // Same call shape as getMesActivites, used for the managed-activities tab.
        return this.activiteService.retrieveGereActivites(request, response, this.getPortletContext());

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.web.portlet.context.PortletContextAware#setPortletContext(javax.portlet.PortletContext)
     */
    public void setPortletContext(PortletContext portletContext) {
        this.portletContext = portletContext;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.web.portlet.context.PortletConfigAware#setPortletConfig(javax.portlet.PortletConfig)
     */
    public void setPortletConfig(PortletConfig portletConfig) {
        // Kept for postConstruct, which passes it to the base initialisation.
        this.portletConfig = portletConfig;
    }
}
