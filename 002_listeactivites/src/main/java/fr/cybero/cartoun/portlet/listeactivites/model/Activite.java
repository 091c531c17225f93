/*
 * Turns a Nuxeo document into an activity. The constructor copies the title, summary and webId
 * from the document's property map. It builds establishments, with optional coordinates, from
 * unum:etablissements, and referents, whose rnes entries become etb_-prefixed webIds, from
 * unum:referents. getGeolocalisable then reads both lists and returns 0, 1 or 2 depending on how
 * many establishments carry coordinates. The URLs, the selection flag and the modification flag
 * are never read from the document; callers fill them through the setters after construction.
 */
package fr.cybero.cartoun.portlet.listeactivites.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.NumberUtils;
import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.PropertyList;
import org.nuxeo.ecm.automation.client.model.PropertyMap;

/**
 * Activité/UNUM.
 *
 */
public class Activite {
    /**
     * Read from ttc:webid; the list service passes it on as the activiteId page parameter when
     * building the select URL.
     */
    private String webId;
    private String title;
    private String resume;
    private String url;
    private String selectUrl;
    private String vignetteUrl;
    /**
     * Null after the two-argument constructor or a null document; an empty list when the document
     * has no unum:etablissements.
     */
    private List<Etablissement> listeEtablissements;
    /**
     * Unlike the establishment list, this stays null when the document has no unum:referents, so
     * readers must check for null.
     */
    private List<Referent> listeReferent;
    /**
     * Only changed through setSelected; neither constructor touches it.
     */
    private boolean isSelected = false;
    /**
     * Left false by the constructors; the service sets it depending on whether a live copy with
     * the same version label exists.
     */
    private boolean beingModified;
    private String academieTitle;

    // Propriétés Nuxeo
    private static final String DC_TITLE = "dc:title";
    private static final String UNUM_RESUME = "unum:resume";
    private static final String TTC_WEBID = "ttc:webid";
    // Préfixe des webids des établissements
    private static final String ETB_WEBID_PREFIX = "etb_";

    /**
     * Constructeur minimal de la classe.
     *
     * @param title
     *            Titre de l'activité
     * @param resume
     *            Résumé de l'activité
     */
    public Activite(String title, String resume) {
        // Both lists stay null here, so getGeolocalisable returns 0 for an activity built this
        // way.
        this.title = title;
        this.resume = resume;
    }

    /**
     * Constructeur de la classe prenant en paramètre un document.
     *
     * @param document
     *            Document CMS
     */
    public Activite(Document document) {

        // With a null document or null properties, every field keeps its default: null strings,
        // null lists, false flags.
        if ((document != null) && (document.getProperties() != null)) {

            PropertyMap propertiesDoc = document.getProperties();

            // Informations globales
            this.title = propertiesDoc.getString(DC_TITLE);
            this.resume = propertiesDoc.getString(UNUM_RESUME);
            this.webId = propertiesDoc.getString(TTC_WEBID);

            // Liste des Etablissements
            PropertyList etbList = propertiesDoc.getList("unum:etablissements");

            if (null != etbList) {
                this.listeEtablissements = new ArrayList<>(etbList.size());
                for (Object etb : etbList.list()) {
                    // Each entry is cast to PropertyMap; any other element type throws
                    // ClassCastException and aborts the constructor.
                    PropertyMap etbMap = (PropertyMap) etb;
                    Etablissement etablissement = new Etablissement();
                    etablissement.setDisplayName(etbMap.getString("etb:ENTDisplayName"));
                    etablissement.setWebId(etbMap.getString(TTC_WEBID));
                    PropertyList localisationsList = etbMap.getList("etb:ENTOrganisationGeoLoc");
                    // Only a list of exactly two entries is read. List element 1 becomes the
                    // Geometry's first coordinate and element 0 its second.
                    if ((null != localisationsList) && (localisationsList.size() == 2)) {
                        String lat = (String) localisationsList.list().get(1);
                        String lon = (String) localisationsList.list().get(0);
                        // isNumber rejects null and non-numeric text, so a value such as abc
                        // leaves the establishment without a geolocation; it is still added to the
                        // list below.
                        if (NumberUtils.isNumber(lat) && NumberUtils.isNumber(lon)) {
                            etablissement.setGeoLocalisation(new Geometry(new BigDecimal(lat), new BigDecimal(lon)));
                        }
                    }
                    // Establishments without coordinates are kept, so in getGeolocalisable they
                    // clear allGeoloc.
                    listeEtablissements.add(etablissement);
                }
            } else {
                this.listeEtablissements = new ArrayList<Etablissement>();
            }

            // Liste des référents
            PropertyList usersList = propertiesDoc.getList("unum:referents");

            if (null != usersList) {
                this.listeReferent = new ArrayList<>(usersList.size());
                for (Object user : usersList.list()) {
                    PropertyMap userMap = (PropertyMap) user;
                    Referent referent = new Referent(userMap.getString("uid"), userMap.getString("displayName"));
                    PropertyList rne = userMap.getList("rnes");
                    if (null != rne) {
                        // Backed by a set, so an rne repeated within one referent is stored once.
                        Set<String> listEtablissementWebId = new HashSet<>(rne.size());
                        for (Object etb : rne.list()) {
                            // String concatenation turns a null entry into etb_null rather than
                            // throwing.
                            listEtablissementWebId.add(ETB_WEBID_PREFIX + etb);
                        }
                        referent.setEtablissementWebId(listEtablissementWebId);
                    }
                    listeReferent.add(referent);
                }
            }
            // Read whether or not the two lists were present.
            this.academieTitle = propertiesDoc.getString("unum:aca");
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVignetteUrl() {
        return this.vignetteUrl;
    }

    public void setVignetteUrl(String vignetteUrl) {
        this.vignetteUrl = vignetteUrl;
    }

    public List<Referent> getListeReferent() {
        return this.listeReferent;
    }

    public void setListeReferent(List<Referent> listeReferent) {
        this.listeReferent = listeReferent;
    }

    public List<Etablissement> getListeEtablissements() {
        return this.listeEtablissements;
    }

    public void setListeEtablissements(List<Etablissement> listeEtablissements) {
        this.listeEtablissements = listeEtablissements;
    }

    public String getWebId() {
        return this.webId;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isBeingModified() {
        return this.beingModified;
    }

    public void setBeingModified(boolean beingModified) {
        this.beingModified = beingModified;
    }

    public String getAcademieTitle() {
        return this.academieTitle;
    }

    public void setAcademieTitle(String academieTitle) {
        this.academieTitle = academieTitle;
    }

    public String getSelectUrl() {
        return this.selectUrl;
    }

    public void setSelectUrl(String selectUrl) {
        this.selectUrl = selectUrl;
    }

    /**
     * Permet de savoir si les établissements de cette activité se géolocalisent.
     *
     * @return Code à 3 valeurs : 0 => pas de géolocalisation sur aucun établissement, 1 => au moins un établissement est géolocalisable, 2 => tous
     *         les établissements sont géolocalisables
     */
    public int getGeolocalisable() {
        // Devient à true si au moins un établissement se géolocalise
        boolean hasGeoloc = false;
        // Devient à false si au moins un établissement ne se géolocalise pas
        boolean allGeoloc = true;

        // With a null establishment list both flags keep their starting values; hasGeoloc stays
        // false, so the result is 0.
        if (this.listeEtablissements != null) {
            // Union of all referents' establishment webIds; referents without a set contribute
            // nothing.
            Set<String> etablissementsReferents = new HashSet<>();

            if (this.listeReferent != null) {
                for (Referent referent : this.listeReferent) {
                    if (referent.getEtablissementWebId() != null) {
                        etablissementsReferents.addAll(referent.getEtablissementWebId());
                    }
                }
            }
            // If the referents' establishments outnumber the listed ones, not all can be
            // geolocated, so 2 is ruled out. An establishment shared by two referents counts
            // once. Example: 3 establishments and referents with 4 distinct webIds gives 4 > 3,
            // so the result is at most 1.
            if (this.listeEtablissements.size() < etablissementsReferents.size()) {
                allGeoloc = false;
            }

            // One establishment with coordinates sets hasGeoloc, and one without clears allGeoloc.
            // An empty list leaves hasGeoloc false, giving 0.
            for (Etablissement etablissement : this.listeEtablissements) {
                if (etablissement.getGeoLocalisation() != null) {
                    hasGeoloc = true;
                } else {
                    allGeoloc = false;
                }
            }
        }

        int returnValue;
        // Example: with 3 establishments of which 2 have coordinates the result is 1, and with all
        // 3 it is 2, unless the referent count already cleared allGeoloc.
        if (hasGeoloc) {
            if (allGeoloc) {
                returnValue = 2;
            } else {
                returnValue = 1;
            }
        } else {
            returnValue = 0;
        }
        return returnValue;
    }
}
