/*
 * Filters the given documents in memory rather than querying a repository; conditions join only by
 * AND, with none of the OR or LIKE that Nuxeo's NXQL accepts, and the selected columns are
 * skipped.
 */
package org.nuxeo.ecm.automation.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.Documents;
import org.nuxeo.ecm.automation.client.model.PropertyList;

/**
 * Stand-in du serveur Nuxeo : exécute une requête NXQL
 * SELECT * FROM type WHERE condition AND condition ... [ORDER BY champ [ASC|DESC]], chaque
 * condition étant champ = valeur, champ &lt;&gt; valeur, champ STARTSWITH 'chemin' ou
 * champ IN (valeur, ...). Une valeur est une chaîne entre apostrophes ou un nombre : un nom
 * sans apostrophes désigne un champ pour NXQL et est refusé. Une propriété liste satisfait = ,
 * STARTSWITH et IN par l'un de ses éléments.
 */
final class RequeteNXQL {

    private static final Pattern JETON = Pattern.compile("'(?:\\\\.|[^'\\\\])*'|<>|!=|[=(),]|[^\\s=<>!(),']+");

    private final List<String> jetons = new ArrayList<String>();

    private int position;

    private RequeteNXQL(String nxql) {
        Matcher matcher = JETON.matcher(nxql);
        while (matcher.find()) {
            this.jetons.add(matcher.group());
        }
    }

    static Documents executer(String nxql, List<Document> documents) {
        RequeteNXQL requete = new RequeteNXQL(nxql);
        requete.attendre("SELECT");
        while (!requete.suivantEst("FROM")) {
            requete.suivant();
        }
        requete.suivant();
        String type = requete.suivant();
        List<Document> resultats = new ArrayList<Document>();
        for (Document document : documents) {
            if (type.equals(document.getType())) {
                resultats.add(document);
            }
        }
        if (requete.suivantEst("WHERE")) {
            do {
                requete.suivant();
                requete.filtrer(resultats);
            } while (requete.suivantEst("AND"));
        }
        if (requete.suivantEst("ORDER")) {
            requete.suivant();
            requete.attendre("BY");
            final String champ = requete.suivant();
            Comparator<Document> ordre = new Comparator<Document>() {
                public int compare(Document d1, Document d2) {
                    // Orders by the first value compared as text, so 10 sorts before 9, unlike
                    // Nuxeo, which sorts numeric fields by number.
                    return premiere(valeurs(d1, champ)).compareTo(premiere(valeurs(d2, champ)));
                }
            };
            boolean descendant = requete.suivantEst("DESC");
            if (descendant || requete.suivantEst("ASC")) {
                requete.suivant();
            }
            Collections.sort(resultats, descendant ? Collections.reverseOrder(ordre) : ordre);
        }
        if (requete.position < requete.jetons.size()) {
            throw new IllegalArgumentException("Requ\u00eate NXQL : " + requete.jetons.get(requete.position) + " inattendu dans " + nxql);
        }
        return new Documents(resultats);
    }

    /**
     * Lit une condition et retire les documents qui ne la satisfont pas.
     */
    private void filtrer(List<Document> documents) {
        String champ = suivant();
        String operateur = suivant().toUpperCase();
        List<String> attendues = new ArrayList<String>();
        if ("IN".equals(operateur)) {
            attendre("(");
            do {
                attendues.add(litteral(suivant()));
            } while (",".equals(suivant()));
        } else {
            attendues.add(litteral(suivant()));
        }
        for (int i = documents.size() - 1; i >= 0; i--) {
            List<String> valeurs = valeurs(documents.get(i), champ);
            boolean satisfaite;
            if ("=".equals(operateur) || "IN".equals(operateur)) {
                satisfaite = !Collections.disjoint(valeurs, attendues);
            } else if ("<>".equals(operateur) || "!=".equals(operateur)) {
                satisfaite = Collections.disjoint(valeurs, attendues);
            } else if ("STARTSWITH".equals(operateur)) {
                satisfaite = false;
                for (String valeur : valeurs) {
                    satisfaite |= startsWith(valeur, attendues.get(0));
                }
            } else {
                throw new IllegalArgumentException("Op\u00e9rateur NXQL non pris en charge : " + operateur);
            }
            if (!satisfaite) {
                documents.remove(i);
            }
        }
    }

    /**
     * Un chemin commence par un autre quand il désigne un document situé dessous.
     */
    static boolean startsWith(String path, String parent) {
        return path.startsWith(parent.endsWith("/") ? parent : parent + "/");
    }

    static boolean isProxy(Document document) {
        // Proxy status comes from a .proxy path suffix in this stub, whereas Nuxeo keeps it on the
        // document itself.
        return document.getPath().endsWith(".proxy");
    }

    private static List<String> valeurs(Document document, String champ) {
        List<String> valeurs = new ArrayList<String>();
        Object valeur = document.getProperties().get(champ);
        if ("ecm:path".equals(champ)) {
            valeur = document.getPath();
        } else if ("ecm:isProxy".equals(champ)) {
            valeur = isProxy(document) ? "1" : "0";
        } else if (valeur == null && "ecm:isCheckedInVersion".equals(champ)) {
            valeur = "0";
        } else if (valeur == null && "ecm:currentLifeCycleState".equals(champ)) {
            valeur = "project";
        }
        if (valeur instanceof PropertyList) {
            for (Object element : ((PropertyList) valeur).list()) {
                valeurs.add(element.toString());
            }
        } else if (valeur != null) {
            valeurs.add(valeur.toString());
        }
        return valeurs;
    }

    private static String premiere(List<String> valeurs) {
        return valeurs.isEmpty() ? "" : valeurs.get(0);
    }

    private static String litteral(String jeton) {
        if (!jeton.startsWith("'")) {
            if (!jeton.matches("-?[0-9]+(\\.[0-9]+)?")) {
                throw new IllegalArgumentException("Requ\u00eate NXQL : valeur attendue au lieu de " + jeton);
            }
            return jeton;
        }
        return jeton.substring(1, jeton.length() - 1).replaceAll("\\\\(.)", "$1");
    }

    private String suivant() {
        if (this.position >= this.jetons.size()) {
            throw new IllegalArgumentException("Requ\u00eate NXQL incompl\u00e8te : " + this.jetons);
        }
        return this.jetons.get(this.position++);
    }

    private boolean suivantEst(String motCle) {
        return this.position < this.jetons.size() && motCle.equalsIgnoreCase(this.jetons.get(this.position));
    }

    private void attendre(String motCle) {
        if (!motCle.equalsIgnoreCase(suivant())) {
            throw new IllegalArgumentException("Requ\u00eate NXQL : " + motCle + " attendu dans " + this.jetons);
        }
    }
}
