package fr.cybero.portail.cms.nuxeo.api;

import fr.cybero.portail.cms.nuxeo.api.cms.NuxeoDocumentContext;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import javax.portlet.PortletContext;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;

import org.nuxeo.ecm.automation.client.ServeurNuxeo;
import org.nuxeo.ecm.automation.client.Session;
import org.nuxeo.ecm.automation.client.model.Document;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.portal.api.locator.Locator;
import org.osivia.portal.api.urls.IPortalUrlFactory;
import org.osivia.portal.api.urls.Link;
import org.osivia.portal.api.windows.PortalWindow;
import org.osivia.portal.api.windows.WindowFactory;
import org.osivia.portal.core.cms.CMSService;
import org.osivia.portal.core.cms.CMSServiceCtx;
import org.osivia.portal.core.cms.ICMSService;
import org.osivia.portal.core.urls.PortalUrlFactory;

/**
 * Stand-in de la bibliothèque CMS du portail : exécute les commandes sur une session Nuxeo de
 * l'utilisateur de la requête et construit les liens des documents à partir de leur chemin. Les
 * chemins de base et d'espace et la version live viennent des propriétés de la fenêtre, les
 * chemins de navigation et de contenu des paramètres de la requête.
 */
public class NuxeoController {

    /** Préfixe des fetch paths qui désignent un document par son webId */
    private static final String WEBID_PREFIX = "webId:";

    private static final ICMSService CMS_SERVICE = new CMSService();

    private final PortletRequest request;

    private final PortletResponse response;

    private final PortletContext portletCtx;

    private final PortalWindow window;

    private String displayLiveVersion;

    public NuxeoController(PortletRequest request, PortletResponse response, PortletContext portletCtx) {
        this.request = request;
        this.response = response;
        this.portletCtx = portletCtx;
        this.window = WindowFactory.getWindow(request);
        this.displayLiveVersion = this.window.getProperty("osivia.cms.displayLiveVersion");
    }

    public Object executeNuxeoCommand(INuxeoCommand command) {
        try {
            return command.execute(new Session(this.request.getRemoteUser()));
        } catch (Exception e) {
            throw new IllegalStateException("Echec de la commande " + command.getId(), e);
        }
    }

    /**
     * @return le document du chemin, ou du webId d'un fetch path, null s'il n'existe pas
     */
    public Document fetchDocument(String path) {
        return path.startsWith(WEBID_PREFIX) ? ServeurNuxeo.findByWebId(path.substring(WEBID_PREFIX.length())) : ServeurNuxeo.findByPath(path);
    }

    public PortalControllerContext getPortalCtx() {
        return new PortalControllerContext(this.portletCtx, this.request, this.response);
    }

    public CMSServiceCtx getCMSCtx() {
        return new CMSServiceCtx(this);
    }

    public String getBasePath() {
        return this.window.getProperty("osivia.cms.basePath");
    }

    public String getSpacePath() {
        return this.window.getProperty("osivia.cms.spacePath");
    }

    public String getNavigationPath() {
        return this.request.getParameter("osivia.cms.navigationPath");
    }

    public String getContentPath() {
        return this.request.getParameter("osivia.cms.contentPath");
    }

    public String getDisplayLiveVersion() {
        return this.displayLiveVersion;
    }

    public void setDisplayLiveVersion(String displayLiveVersion) {
        this.displayLiveVersion = displayLiveVersion;
    }

    public Link getLink(Document document) {
        return getLink(document, null);
    }

    public Link getLink(Document document, String displayContext) {
        Map<String, String> pageParams = Collections.emptyMap();
        return new Link(urlFactory().getCMSUrl(getPortalCtx(), null, document.getPath(), pageParams, null, displayContext, null, null,
                this.displayLiveVersion, null));
    }

    public String createFileLink(Document document, String fieldName) {
        Map<String, String> parametres = new TreeMap<String, String>();
        parametres.put("path", document.getPath());
        parametres.put("fieldName", fieldName);
        parametres.put("displayLiveVersion", this.displayLiveVersion);
        return urlFactory().getBasePortalUrl(getPortalCtx()) + "/binary" + PortalUrlFactory.query(parametres);
    }

    public String createPictureLink(String path, String content) {
        Map<String, String> parametres = new TreeMap<String, String>();
        parametres.put("path", path);
        parametres.put("content", content);
        return urlFactory().getBasePortalUrl(getPortalCtx()) + "/picture" + PortalUrlFactory.query(parametres);
    }

    private static IPortalUrlFactory urlFactory() {
        return (IPortalUrlFactory) Locator.findMBean(IPortalUrlFactory.class, "osivia:service=UrlFactory");
    }

    public static NuxeoDocumentContext getDocumentContext(CMSServiceCtx cmsContext, String path) {
        return new NuxeoDocumentContext(cmsContext.getController().fetchDocument(path));
    }

    public static String webIdToFetchPath(String webId) {
        return WEBID_PREFIX + webId;
    }

    public static ICMSService getCMSService() {
        return CMS_SERVICE;
    }
}
