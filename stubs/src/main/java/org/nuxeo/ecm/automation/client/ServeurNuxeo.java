/*
 * Holds documents and user groups in memory, loaded by charger from a JSON file that replaces the
 * whole server at once, and answers operations by id in execute instead of over HTTP as a Nuxeo
 * server does.
 */
package org.nuxeo.ecm.automation.client;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.Documents;
import org.nuxeo.ecm.automation.client.model.PropertyList;
import org.nuxeo.ecm.automation.client.model.PropertyMap;

/**
 * Stand-in du serveur Nuxeo : documents et groupes des utilisateurs en mémoire, lus d'un fichier
 * JSON que l'hôte désigne :
 * {"groupes": {"uid": ["groupe", ...]}, "documents": [{"path", "type", "versionLabel",
 * "canWrite": [principaux], "properties": {...}}]}.
 * Il exécute les opérations d'automatisation qu'appellent les commandes du projet.
 */
public final class ServeurNuxeo {

    /** Chemin des profils des utilisateurs */
    public static final String PROFILS = "/default-domain/UserWorkspaces/profils/";

    private static ServeurNuxeo instance = new ServeurNuxeo();

    private final List<Document> documents = new ArrayList<Document>();

    private final Map<String, List<String>> groupes = new HashMap<String, List<String>>();

    /**
     * Remplace le contenu du serveur par celui du fichier.
     */
    public static void charger(String fichier) throws IOException {
        ServeurNuxeo serveur = new ServeurNuxeo();
        JsonNode racine = new ObjectMapper().readTree(new File(fichier));
        for (Iterator<Map.Entry<String, JsonNode>> it = racine.path("groupes").getFields(); it.hasNext();) {
            Map.Entry<String, JsonNode> groupesUtilisateur = it.next();
            serveur.groupes.put(groupesUtilisateur.getKey(), textes(groupesUtilisateur.getValue()));
        }
        for (JsonNode document : racine.path("documents")) {
            serveur.documents.add(new Document(document.path("path").getTextValue(), document.path("type").getTextValue(),
                    document.path("versionLabel").getTextValue(), textes(document.path("canWrite")), (PropertyMap) valeur(document.path("properties"))));
        }
        instance = serveur;
    }

    static ServeurNuxeo get() {
        return instance;
    }

    private static List<String> textes(JsonNode tableau) {
        List<String> textes = new ArrayList<String>();
        for (JsonNode element : tableau) {
            textes.add(element.asText());
        }
        return textes;
    }

    private static Object valeur(JsonNode noeud) {
        if (noeud.isObject()) {
            PropertyMap map = new PropertyMap();
            for (Iterator<Map.Entry<String, JsonNode>> it = noeud.getFields(); it.hasNext();) {
                Map.Entry<String, JsonNode> champ = it.next();
                map.set(champ.getKey(), valeur(champ.getValue()));
            }
            return map;
        }
        if (noeud.isArray()) {
            PropertyList list = new PropertyList();
            for (JsonNode element : noeud) {
                list.add(valeur(element));
            }
            return list;
        }
        return noeud.isMissingNode() ? new PropertyMap() : noeud.asText();
    }

    String[] getGroups(String username) {
        List<String> groupesUtilisateur = this.groupes.get(username);
        return groupesUtilisateur == null ? new String[0] : groupesUtilisateur.toArray(new String[groupesUtilisateur.size()]);
    }

    /**
     * @return le document de ce chemin, null s'il n'y en a pas
     */
    public static Document findByPath(String path) {
        for (Document document : instance.documents) {
            if (document.getPath().equals(path)) {
                return document;
            }
        }
        return null;
    }

    /**
     * @return le document de travail (pas une version en ligne) qui porte ce webId, null s'il n'y
     *         en a pas
     */
    public static Document findByWebId(String webId) {
        for (Document document : instance.documents) {
            if (webId.equals(document.getString("ttc:webid")) && !RequeteNXQL.isProxy(document)) {
                return document;
            }
        }
        return null;
    }

    Object execute(Session session, String operationId, Object input, Map<String, Object> params) {
        if ("Document.QueryES".equals(operationId)) {
            // Document.QueryES runs the NXQL over the in-memory list here, where Nuxeo sends the
            // query to its Elasticsearch index.
            return RequeteNXQL.executer((String) params.get("query"), this.documents);
        }
        if ("Document.GetAllowedFolders".equals(operationId)) {
            List<String> principaux = new ArrayList<String>(Arrays.asList(session.getLogin().getGroups()));
            principaux.add(session.getLogin().getUsername());
            List<Document> dossiers = new ArrayList<Document>();
            for (Document document : this.documents) {
                if (!Collections.disjoint(document.getCanWrite(), principaux) && RequeteNXQL.startsWith(document.getPath(), (String) params.get("path"))) {
                    dossiers.add(document);
                }
            }
            return new Documents(dossiers);
        }
        if ("Document.Update".equals(operationId)) {
            // The update changes the very Document passed in, so the caller sees it at once,
            // whereas the Nuxeo client receives a fresh copy from the server.
            Document document = (Document) input;
            PropertyMap properties = (PropertyMap) params.get("properties");
            for (String key : properties.getKeys()) {
                document.getProperties().set(key, properties.get(key));
            }
            return document;
        }
        if ("Services.GetUserProfile".equals(operationId)) {
            // Comme Nuxeo, un utilisateur sans profil en reçoit un vide
            String path = PROFILS + params.get("username");
            Document profil = findByPath(path);
            if (profil == null) {
                profil = new Document(path, "UserProfile", null, Collections.<String> emptyList(), new PropertyMap());
                this.documents.add(profil);
            }
            return profil;
        }
        if ("Document.RefreshPrincipal".equals(operationId)) {
            // Chaque session relit les groupes de l'utilisateur : il n'y a rien à rafraîchir
            return null;
        }
        throw new IllegalArgumentException("Op\u00e9ration inconnue du serveur Nuxeo : " + operationId);
    }
}
