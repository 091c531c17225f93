package fr.cybero.cartoun.portail.compte.nuxeo;

import fr.cybero.cartoun.portail.compte.bean.ReseauxSociaux;
import fr.cybero.cartoun.portail.compte.creation.CreationCompteController;
import fr.cybero.portail.cms.nuxeo.api.NuxeoController;

import javax.portlet.PortletContext;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;

import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.PropertyList;
import org.nuxeo.ecm.automation.client.model.PropertyMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads and writes the user's social network URLs, stored as a list property of the user's Nuxeo
 * profile document.
 */
public class ReseauxSociauxService {
    /**
     * Clé Nuxeo de la liste des réseaux sociaux dans le profil utilisateur.
     */
    private static final String NUXEO_KEY_SOCIAL_NETWORK = "ttc_userprofile:socialnetworks";
    /**
     * Logger.
     */
    protected static final Logger logger = LoggerFactory.getLogger(CreationCompteController.class);
    
    private NuxeoController nuxeoContext;
    
    /**
     * @param request
     * @param response
     * @param portletContext
     */
    public ReseauxSociauxService(PortletRequest request, PortletResponse response,PortletContext portletContext) {
        super();
        nuxeoContext = new NuxeoController(request, response, portletContext);
    }



    /**
     * Renseigne les URL des réseaux sociaux de l'utilisateur.
     *
     * @param userId
     *            userId.
     * @param reseauxSociaux
     *            réseaux sociaux à compléter.
     */
    public void recupererReseauxSociaux(String userId, ReseauxSociaux reseauxSociaux) {
        final GetUserProfileCommand command = new GetUserProfileCommand(userId);
        Document userProfile = ((Document) this.nuxeoContext.executeNuxeoCommand(command));

        // If no profile is found, reseauxSociaux is left unchanged.
        if (userProfile != null) {
            // (1.) On récupère toutes les informations des réseaux sociaux sauvegardées sur la plateforme.
            final PropertyList socialNetworks = userProfile.getProperties().getList(NUXEO_KEY_SOCIAL_NETWORK);

            // (2.) On vérifie si l'on possède des réseaux sociaux.
            if (socialNetworks != null) {

                // (3.) On parcourt cette liste et l'on modifie nos informations de réseaux sociaux.
                for (Object socialNetworkO : socialNetworks.list()) {

                    // (3.1.) On récupère les informations du réseau social.
                    PropertyMap  socialNetworkM  = (PropertyMap)socialNetworkO;
                    // Each stored entry is a map with "type" and "url" keys. The type selects the
                    // matching network in the bean.
                    String socialNetworkType = socialNetworkM.getString("type");
	
		
                    ReseauxSociaux.ReseauSocial reseauSocial = reseauxSociaux.getMap().get(socialNetworkType);
                    // Only types already present in the bean receive a URL. Unknown stored types
                    // are logged and skipped, so reading never adds networks.
                    if(reseauSocial !=null){
                        String socialNetworkUrl = socialNetworkM.getString("url");
                        reseauSocial.setUrl(socialNetworkUrl);
                        logger.debug(socialNetworkType + "=" + socialNetworkUrl);
                    } else {
                        logger.error("Impossible de trouver ce réseau social : " +socialNetworkType);
                    }  

                }
               
            }
        }
       
    }
    
    /**
     * The stored list is rebuilt from the bean's values, including entries with no URL. Stored
     * types absent from the bean are not carried over.
     */
    public void updateReseauxSociaux(String userId, ReseauxSociaux reseauxSociaux){
        
        // (1.) On récupère le profil utilisateur.
        Document userProfile = ((Document) this.nuxeoContext.executeNuxeoCommand(new GetUserProfileCommand(userId)));
        
        // (3.) On initialise les propriétés à mettre à jour.
        PropertyMap properties = new NuxeoPropertyMap();
        
        // (4.) On initialise la liste des réseaux sociaux.
        PropertyList socialNetworks = new NuxeoPropertyList();
        properties.set(NUXEO_KEY_SOCIAL_NETWORK, socialNetworks);
        
        // (5.) On ajoute les réseaux sociaux.
        for (ReseauxSociaux.ReseauSocial rs : reseauxSociaux.getValues()) {
            PropertyMap  socialNetwork  =  new NuxeoPropertyMap ();
            socialNetwork.set("url", rs.getUrl());
            socialNetwork.set("type", rs.getType());

            // (6.) On ajoute le réseau social à la liste.
            socialNetworks.add(socialNetwork);
        }
        
        // (7.) On met à jour les informations:
        UpdateSocialNetworks updateSocialNetworks = new UpdateSocialNetworks(userProfile, properties);
       
        // The update targets the profile fetched at the start of this method; without a profile
        // nothing is saved.
        if (userProfile != null) {
            this.nuxeoContext.executeNuxeoCommand(updateSocialNetworks);
        } else {
            logger.error("Impossible de trouver le profil de l'utilisateur : " + userId);
        }
      
    }
}
