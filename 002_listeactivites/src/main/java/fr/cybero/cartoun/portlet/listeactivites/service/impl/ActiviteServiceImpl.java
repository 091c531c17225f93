/*
 * Loads activity lists by running Nuxeo commands through a NuxeoController built per request,
 * wrapping each returned document in an Activite. For the main list it adds a link, a vignette URL
 * and, for activities with geolocated establishments, a select URL built by the portal URL
 * factory. For the personal and managed lists it runs the same command twice, non-live and live,
 * and trierActivites pairs each draft with its published proxy to choose a normal or preview link.
 * generateVignetteUrl may switch the controller's live-version setting but always restores it
 * before returning.
 */
package fr.cybero.cartoun.portlet.listeactivites.service.impl;

import fr.cybero.cartoun.portlet.listeactivites.command.GereActivitesCommand;
import fr.cybero.cartoun.portlet.listeactivites.command.ListeActivitesCommand;
import fr.cybero.cartoun.portlet.listeactivites.command.MesActivitesCommand;
import fr.cybero.cartoun.portlet.listeactivites.model.Activite;
import fr.cybero.cartoun.portlet.listeactivites.service.IActiviteService;
import fr.cybero.portail.cms.nuxeo.api.NuxeoController;
import fr.cybero.portail.cms.nuxeo.api.PageSelectors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.PortletContext;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.apache.commons.lang.StringUtils;
import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.Documents;
import org.nuxeo.ecm.automation.client.model.PropertyMap;
import org.osivia.portal.api.locator.Locator;
import org.osivia.portal.api.urls.IPortalUrlFactory;
import org.osivia.portal.core.cms.CMSException;
import org.osivia.portal.core.cms.ICMSService;
import org.springframework.stereotype.Service;

/**
 * Implémentation de l'activité.
 *
 */
@Service
public class ActiviteServiceImpl implements IActiviteService {

    /**
     * WebId of the picture used as the vignette when a document has no ttc:vignette property.
     */
    private static final String VIGNETTE_DEFAUT_WEBID = "vignette-par-defaut";
    private final static String TTC_VIGNETTE = "ttc:vignette";

    /**
     * Looked up once per service instance in the constructor; used only to build select URLs.
     */
    private IPortalUrlFactory urlFactory;

    public ActiviteServiceImpl() {
        super();
        this.urlFactory = (IPortalUrlFactory) Locator.findMBean(IPortalUrlFactory.class, "osivia:service=UrlFactory");
    }

    /*
     * (non-Javadoc)
     * @see fr.cybero.cartoun.portlet.listeactivites.service.IActiviteService#retrieveListeActivites(javax.portlet.PortletRequest,
     * javax.portlet.PortletResponse, javax.portlet.PortletContext, java.lang.String, java.lang.String)
     */
    @Override
    public List<Activite> retrieveListeActivites(PortletRequest request, PortletResponse response, PortletContext portletContext, String nuxeoRequest,
            String contentFilter) {
        NuxeoController nuxeoController = new NuxeoController(request, response, portletContext);
        // The controller's own live-version setting and the content filter are passed into the
        // command, so the result follows the controller's current mode.
        Documents documents = (Documents) nuxeoController.executeNuxeoCommand(new ListeActivitesCommand(nuxeoRequest,
                nuxeoController.getDisplayLiveVersion(), contentFilter));
        List<Activite> listeActivites = new ArrayList<>(documents.size());
        for (Document document : documents) {
            Activite activite = new Activite(document);
            // isLive is false, so the vignette link follows whatever live setting the controller
            // already has.
            this.generateVignetteUrl(document, nuxeoController, document.getProperties(), activite, false);

            activite.setUrl(nuxeoController.getLink(document).getUrl());

            // Only activities with at least one geolocated establishment (code 1 or 2) get a
            // select URL; the others keep it null.
            if (activite.getGeolocalisable() > 0) {
                Map<String, String> pageParams = new HashMap<>();
                // The incoming selectors are decoded and re-encoded into both selectors and
                // lastSelectors, so the target page gets the current selection and a copy of it.
                String selectors = request.getParameter("selectors");
                Map<String, List<String>> decodedSelectors = PageSelectors.decodeProperties(selectors);
                pageParams.put("selectors", PageSelectors.encodeProperties(decodedSelectors));
                pageParams.put("lastSelectors", PageSelectors.encodeProperties(decodedSelectors));
                pageParams.put("activiteId", activite.getWebId());

                // The path of the unum:sun document is the CMS page the select URL points to,
                // carrying activiteId among its parameters.
                PropertyMap unumMap = document.getProperties().getMap("unum:sun");
                String cmsPath = unumMap.getString("ecm:path");

                activite.setSelectUrl(this.urlFactory.getCMSUrl(nuxeoController.getPortalCtx(), null, cmsPath, pageParams, null, null, null, null, null,
                        null));
            }

            listeActivites.add(activite);
        }
        return listeActivites;
    }

    /**
     * Saves the controller's live-version setting first and restores it at the end. Without the
     * restore, forcing "1" for one document would make later links in the same loop point to live
     * content. The setting is forced only when isLive is true and the document has its own
     * ttc:vignette.
     */
    private void generateVignetteUrl(Document document, NuxeoController nuxeoController, PropertyMap properties, Activite activite, boolean isLive) {
        // Init
        String displayLiveVersion = nuxeoController.getDisplayLiveVersion();
        // Generate URL
        if (properties.get(TTC_VIGNETTE) != null) {
            if (isLive) {
                nuxeoController.setDisplayLiveVersion("1");
            }
            activite.setVignetteUrl(nuxeoController.createFileLink(document, TTC_VIGNETTE));
        } else {
            // Without its own vignette the activity gets the shared default picture, resolved
            // through its webId.
            activite.setVignetteUrl(this.getPictureLinkByWebId(nuxeoController, VIGNETTE_DEFAUT_WEBID));
        }
        // Live version restore
        nuxeoController.setDisplayLiveVersion(displayLiveVersion);
    }

    private String getPictureLinkByWebId(NuxeoController nuxeoController, String webId) {
        // The webId is first turned into a fetch path, then adapted into a CMS path that
        // createPictureLink can use.
        String vignetteGeneriquePath = NuxeoController.webIdToFetchPath(webId);

        ICMSService cmsService = NuxeoController.getCMSService();
        String vignetteCmsPath = null;

        try {
            vignetteCmsPath = cmsService.adaptWebPathToCms(nuxeoController.getCMSCtx(), vignetteGeneriquePath);
        } catch (CMSException e) {
            // A failed resolution yields an empty vignette URL instead of propagating, so one
            // missing picture does not stop the whole list.
            return StringUtils.EMPTY;
        }

        return nuxeoController.createPictureLink(vignetteCmsPath, "Original");
    }

    /*
     * (non-Javadoc)
     * @see fr.cybero.cartoun.portlet.listeactivites.service.IActiviteService#retrieveMesActivites(javax.portlet.PortletRequest,
     * javax.portlet.PortletResponse, javax.portlet.PortletContext)
     */
    @Override
    public List<Activite> retrieveMesActivites(PortletRequest request, PortletResponse response, PortletContext portletContext) {
        // Contrôleur Nuxeo
        NuxeoController nuxeoController = new NuxeoController(request, response, portletContext);
        // Chemin du document
        String currentPath = request.getParameter("osivia.cms.contentPath");

        // Liste des Mes Activités (version non live)
        Documents listeUnum = (Documents) nuxeoController.executeNuxeoCommand(new MesActivitesCommand(currentPath, false));

        // Liste des Mes Activités (version live)
        Documents listeUnumEnLigne = (Documents) nuxeoController.executeNuxeoCommand(new MesActivitesCommand(currentPath, true));

        // Retour
        List<Activite> mesActivites = new ArrayList<>();

        // Each non-live document is passed to trierActivites, so the result keeps the order of the
        // non-live command.
        for (Document document : listeUnum) {
            Activite activite = new Activite(document);
            this.trierActivites(nuxeoController, listeUnumEnLigne, mesActivites, activite, document);
        }

        return mesActivites;
    }

    /**
     * Works like retrieveMesActivites with GereActivitesCommand, and returns an empty list when
     * the non-live command yields null.
     */
    @Override
    public List<Activite> retrieveGereActivites(RenderRequest request, RenderResponse response, PortletContext portletContext) {
        // Contrôleur Nuxeo
        NuxeoController nuxeoController = new NuxeoController(request, response, portletContext);
        // Chemin du document
        String currentPath = request.getParameter("osivia.cms.contentPath");

        // Liste des UNUMÀGèr (version non live)
        Documents listeUnum = (Documents) nuxeoController.executeNuxeoCommand(new GereActivitesCommand(currentPath, false));

        // Liste des UNUMÀGèr (version live)
        Documents listeUnumEnLigne = (Documents) nuxeoController.executeNuxeoCommand(new GereActivitesCommand(currentPath, true));

        // Retour
        List<Activite> mesActivites = new ArrayList<>();

        if (listeUnum != null) {
            for (Document document : listeUnum) {
                Activite activite = new Activite(document);
                this.trierActivites(nuxeoController, listeUnumEnLigne, mesActivites, activite, document);
            }
        }

        return mesActivites;
    }

    /**
     * Decides each activity's link and modification flag. A live document matches when its path is
     * the draft path plus .proxy, e.g. /a/b matches /a/b.proxy. Equal version labels mean
     * published and unchanged, giving a normal link and a non-live vignette. Different labels mean
     * being modified, giving a preview link and a live vignette.
     */
    private void trierActivites(NuxeoController nuxeoController, Documents listeUnumEnLigne, List<Activite> activites, Activite activite, Document document) {
        if (listeUnumEnLigne != null) {
            for (Document documentEnLigne : listeUnumEnLigne) {
                if (documentEnLigne.getPath().equals(document.getPath() + ".proxy")) {
                    // L'activité a été publiée sans modification depuis
                    if (StringUtils.equals(documentEnLigne.getVersionLabel(), document.getVersionLabel())) {
                        activite.setBeingModified(false);
                        activite.setUrl(nuxeoController.getLink(document).getUrl());
                        this.generateVignetteUrl(document, nuxeoController, document.getProperties(), activite, false);

                    }
                    // L'activité est en cours de modification
                    else {
                        activite.setBeingModified(true);
                        activite.setUrl(nuxeoController.getLink(document, "preview").getUrl());
                        this.generateVignetteUrl(document, nuxeoController, document.getProperties(), activite, true);
                    }
                }
            }
        }
        // L'activité n'a jamais été publiée en ligne
        if (activite.getUrl() == null) {
            activite.setBeingModified(true);
            activite.setUrl(nuxeoController.getLink(document, "preview").getUrl());
            this.generateVignetteUrl(document, nuxeoController, document.getProperties(), activite, true);
        }
        // Every activity is added whichever branch ran, so the output has one entry per non-live
        // document.
        activites.add(activite);
    }
}
