package org.osivia.portal.api.urls;

/**
 * Stand-in de l'API du portail : un lien et son URL.
 */
public class Link {

    private final String url;

    public Link(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }
}
