/*
 * Stores any object in insertion order; getString calls toString, so a list yields its bracketed
 * text.
 */
package org.nuxeo.ecm.automation.client.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in du client d'automatisation Nuxeo : propriétés d'un document ; une valeur est une
 * chaîne, une PropertyList ou une PropertyMap.
 */
public class PropertyMap {

    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public Object get(String key) {
        return this.map.get(key);
    }

    public String getString(String key) {
        Object value = this.map.get(key);
        return value == null ? null : value.toString();
    }

    public PropertyList getList(String key) {
        return (PropertyList) this.map.get(key);
    }

    public PropertyMap getMap(String key) {
        return (PropertyMap) this.map.get(key);
    }

    public PropertyMap set(String key, Object value) {
        this.map.put(key, value);
        return this;
    }

    public Set<String> getKeys() {
        return this.map.keySet();
    }

    @Override
    public String toString() {
        return this.map.toString();
    }
}
