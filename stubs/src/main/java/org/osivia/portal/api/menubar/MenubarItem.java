/*
 * Title, glyphicon, group, order and htmlClasses have no getters here and are read only by
 * toString.
 */
package org.osivia.portal.api.menubar;

/**
 * Stand-in de l'API du portail : un élément de la barre de menu, que le portail affiche.
 */
public class MenubarItem {

    private final String id;

    private final String title;

    private final String glyphicon;

    private final MenubarGroup group;

    private final int order;

    private final String url;

    private final String target;

    private final String onClickEvent;

    private final String htmlClasses;

    private boolean ajaxDisabled;

    private String associatedHTML;

    public MenubarItem(String id, String title, String glyphicon, MenubarGroup group, int order, String url, String target, String onClickEvent,
            String htmlClasses) {
        this.id = id;
        this.title = title;
        this.glyphicon = glyphicon;
        this.group = group;
        this.order = order;
        this.url = url;
        this.target = target;
        this.onClickEvent = onClickEvent;
        this.htmlClasses = htmlClasses;
    }

    public void setAjaxDisabled(boolean ajaxDisabled) {
        this.ajaxDisabled = ajaxDisabled;
    }

    public void setAssociatedHTML(String associatedHTML) {
        this.associatedHTML = associatedHTML;
    }

    public String getId() {
        return this.id;
    }

    public String getUrl() {
        return this.url;
    }

    public String getTarget() {
        return this.target;
    }

    public String getOnClickEvent() {
        return this.onClickEvent;
    }

    public String getAssociatedHTML() {
        return this.associatedHTML;
    }

    @Override
    public String toString() {
        return "MenubarItem [id=" + id + ", title=" + title + ", glyphicon=" + glyphicon + ", group=" + group + ", order=" + order + ", url=" + url
                + ", target=" + target + ", onclick=" + onClickEvent + ", htmlClasses=" + htmlClasses + ", ajaxDisabled=" + ajaxDisabled
                + ", associatedHTML=" + associatedHTML + "]";
    }
}
