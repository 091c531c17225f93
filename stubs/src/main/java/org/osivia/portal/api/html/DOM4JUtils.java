/*
 * Builds detached dom4j elements and serializes them with asXML, which escapes text and attribute
 * values.
 */
package org.osivia.portal.api.html;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Stand-in de l'API du portail : fabrique d'éléments HTML dom4j. Un attribut null n'est pas
 * écrit.
 */
public final class DOM4JUtils {

    private DOM4JUtils() {
    }

    public static Element generateElement(String name, String htmlClass, String text) {
        Element element = DocumentHelper.createElement(name);
        element.addAttribute("class", htmlClass);
        if (text != null) {
            element.setText(text);
        }
        return element;
    }

    public static Element generateDivElement(String htmlClass) {
        return generateElement("div", htmlClass, null);
    }

    public static Element generateLinkElement(String href, String target, String onclick, String htmlClass, String text) {
        Element link = generateElement("a", htmlClass, text);
        link.addAttribute("href", href);
        link.addAttribute("target", target);
        link.addAttribute("onclick", onclick);
        return link;
    }

    public static String write(Element element) {
        return element.asXML();
    }
}
