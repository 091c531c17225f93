/*
 * Holds the portlet's admin settings: three row counts, a Nuxeo filter, an LDAP filter, a help
 * document webId and two display flags. All values are plain fields with defaults and no
 * validation.
 */
package fr.cybero.cartoun.portlet.listeactivites.model;

/**
 * Contient la requête Nuxeo ainsi que le nombre de résultats à afficher
 */

public class FormAdmin {
    /**
     * The row counts are kept as strings, 5 for the main list and 10 for each of the other two
     * lists, so readers must parse them and handle non-numeric input themselves.
     */
    private String rowcount = "5";
    private String rowcountMesActivites = "10";
    private String rowcountActivitesGere = "10";
    /**
     * Both filters start as empty strings rather than null.
     */
    private String filtreNuxeo = "";
    private String filtreLdap = "";
    /**
     * Null until set; there is no default help document.
     */
    private String webIdDocAide;
    /**
     * Defaults to false, the same as elasticSearch below.
     */
    private boolean openInNewWindow;
    private boolean elasticSearch = false;

    public String getRowcount() {
        return this.rowcount;
    }

    public void setRowcount(String rowcount) {
        this.rowcount = rowcount;
    }

    public String getFiltreNuxeo() {
        return this.filtreNuxeo;
    }

    public void setFiltreNuxeo(String filtreNuxeo) {
        this.filtreNuxeo = filtreNuxeo;
    }

    public String getFiltreLdap() {
        return this.filtreLdap;
    }

    public void setFiltreLdap(String filtreLdap) {
        this.filtreLdap = filtreLdap;
    }

    public String getRowcountMesActivites() {
        return this.rowcountMesActivites;
    }

    public void setRowcountMesActivites(String rowcountMesActivites) {
        this.rowcountMesActivites = rowcountMesActivites;
    }

    public boolean isElasticSearch() {
        return this.elasticSearch;
    }

    public void setElasticSearch(boolean elasticSearch) {
        this.elasticSearch = elasticSearch;
    }

    public String getWebIdDocAide() {
        return this.webIdDocAide;
    }

    public void setWebIdDocAide(String webIdDocAide) {
        this.webIdDocAide = webIdDocAide;
    }

    public String getRowcountActivitesGere() {
        return this.rowcountActivitesGere;
    }

    public void setRowcountActivitesGere(String rowcountActivitesGere) {
        this.rowcountActivitesGere = rowcountActivitesGere;
    }

    public boolean isOpenInNewWindow() {
        return this.openInNewWindow;
    }

    public void setOpenInNewWindow(boolean openInNewWindow) {
        this.openInNewWindow = openInNewWindow;
    }
}
