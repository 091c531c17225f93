package fr.cybero.outils.ldap.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in de la bibliothèque de l'annuaire national : les établissements de l'annuaire en
 * mémoire, que l'hôte enregistre avec ajouter. Une instance sert de point d'accès, comme le bean
 * Spring de la bibliothèque.
 */
public class Etablissement {

    private static final Map<String, String> LIBELLES = new ConcurrentHashMap<String, String>();

    private String displayName;

    public static void ajouter(String rne, String displayName) {
        LIBELLES.put(rne, displayName);
    }

    /**
     * @return l'établissement de ce RNE, null si l'annuaire ne le connaît pas
     */
    public Etablissement findEtablissementsByRne(String rne) {
        if (!LIBELLES.containsKey(rne)) {
            return null;
        }
        Etablissement etablissement = new Etablissement();
        etablissement.displayName = LIBELLES.get(rne);
        return etablissement;
    }

    public String getDisplayName() {
        return this.displayName;
    }
}
