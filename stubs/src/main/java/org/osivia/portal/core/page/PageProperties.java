package org.osivia.portal.core.page;

/**
 * Stand-in du portail : propriétés de la page en cours de rendu, par thread. Le portail les
 * renseigne avant le rendu.
 */
public class PageProperties {

    private static final ThreadLocal<PageProperties> PROPERTIES = new ThreadLocal<PageProperties>() {
        @Override
        protected PageProperties initialValue() {
            return new PageProperties();
        }
    };

    private boolean refreshingPage;

    public static PageProperties getProperties() {
        return PROPERTIES.get();
    }

    public boolean isRefreshingPage() {
        return this.refreshingPage;
    }

    public void setRefreshingPage(boolean refreshingPage) {
        this.refreshingPage = refreshingPage;
    }
}
