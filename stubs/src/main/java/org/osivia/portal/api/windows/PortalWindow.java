package org.osivia.portal.api.windows;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

/**
 * Stand-in de l'API du portail : les propriétés d'une fenêtre de portlet. Comme dans le portail,
 * une valeur vide retire la propriété.
 */
public class PortalWindow {

    private final Map<String, String> properties = new TreeMap<String, String>();

    public String getProperty(String name) {
        return this.properties.get(name);
    }

    public void setProperty(String name, String value) {
        if (StringUtils.isEmpty(value)) {
            this.properties.remove(name);
        } else {
            this.properties.put(name, value);
        }
    }

    public Map<String, String> getProperties() {
        return this.properties;
    }
}
