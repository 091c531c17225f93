package fr.cybero.cartoun.portlet.listeactivites.service;

import fr.cybero.cartoun.portlet.listeactivites.model.Activite;

import java.util.List;

import javax.portlet.PortletContext;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

/**
 * Interface de l'activité.
 *
 */
public interface IActiviteService {

    /**
     * Récupère la liste des activités.
     *
     * @param request
     *            Requête de portail
     * @param response
     *            Réponse de portail
     * @param portletContext
     *            Contexte de portlet
     * @param nuxeoRequest
     *            Requête Nuxeo de récupération des activités
     * @param contentFilter
     *            Path de filtrage
     * @return Liste des activités
     */
    List<Activite> retrieveListeActivites(PortletRequest request, PortletResponse response, PortletContext portletContext, String nuxeoRequest,
            String contentFilter);

    /**
     * Récupère la liste des mes activités.
     *
     * @param request
     *            Requête de portail
     * @param response
     *            Réponse de portail
     * @param portletContext
     *            Contexte de portlet
     * @return Liste des mes activités
     */
    List<Activite> retrieveMesActivites(PortletRequest request, PortletResponse response, PortletContext portletContext);

    /**
     * Récupère la liste des activités gérées.
     *
     * @param request
     *            Requête de rendu
     * @param response
     *            Réponse de rendu
     * @param portletContext
     *            Contexte de portlet
     * @return Liste des activités gérées
     */
    List<Activite> retrieveGereActivites(RenderRequest request, RenderResponse response, PortletContext portletContext);
}
