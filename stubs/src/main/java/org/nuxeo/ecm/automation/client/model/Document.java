package org.nuxeo.ecm.automation.client.model;

import java.util.List;

/**
 * Stand-in du client d'automatisation Nuxeo : un document du serveur en mémoire, avec les
 * principaux qui peuvent y écrire (vide pour un document qui n'est pas un dossier de
 * contribution).
 */
public class Document {

    private final String path;

    private final String type;

    private final String versionLabel;

    private final List<String> canWrite;

    private final PropertyMap properties;

    public Document(String path, String type, String versionLabel, List<String> canWrite, PropertyMap properties) {
        this.path = path;
        this.type = type;
        this.versionLabel = versionLabel;
        this.canWrite = canWrite;
        this.properties = properties;
    }

    public String getPath() {
        return this.path;
    }

    public String getType() {
        return this.type;
    }

    public String getVersionLabel() {
        return this.versionLabel;
    }

    public List<String> getCanWrite() {
        return this.canWrite;
    }

    public PropertyMap getProperties() {
        return this.properties;
    }

    public String getString(String key) {
        return this.properties.getString(key);
    }
}
