package org.nuxeo.ecm.automation.client.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in du client d'automatisation Nuxeo : une propriété liste ; un élément est une chaîne ou
 * une PropertyMap.
 */
public class PropertyList {

    private final List<Object> list = new ArrayList<Object>();

    public List<Object> list() {
        return this.list;
    }

    public int size() {
        return this.list.size();
    }

    public PropertyList add(Object value) {
        this.list.add(value);
        return this;
    }

    @Override
    public String toString() {
        return this.list.toString();
    }
}
