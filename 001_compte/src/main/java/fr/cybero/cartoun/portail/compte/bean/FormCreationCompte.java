/*
 * Holds the model of the account form: the user being edited, a social-networks object created
 * with each form, and a read-only map from discipline code to label. The map is built once per
 * class from the classpath resource disciplines.properties and then shared, so every form returns
 * the same map, sorted by code.
 */
package fr.cybero.cartoun.portail.compte.bean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.springframework.beans.BeanUtils;

/**
 * Formulaire de création du compte : l'utilisateur, les disciplines proposées (code -> libellé,
 * lues de disciplines.properties) et ses réseaux sociaux.
 */
public class FormCreationCompte {

    /**
     * Built in the static initializer, so a read failure surfaces when the class is first
     * initialized, not when a form is created.
     */
    private static final Map<String, String> DISCIPLINES = chargerDisciplines();

    private Utilisateur utilisateur;

    /** ReseauxSociaux n'a qu'un constructeur privé : il est créé comme le fait le binder de Spring */
    private final ReseauxSociaux reseauxSociaux = BeanUtils.instantiateClass(ReseauxSociaux.class);

    private static Map<String, String> chargerDisciplines() {
        Properties disciplines = new Properties();
        // Reads the file as UTF-8 so accented labels such as "Mathématiques" (expected by the
        // tests for MATH) come through; Properties.load on a raw stream would assume ISO-8859-1.
        try (Reader lecteur = new InputStreamReader(FormCreationCompte.class.getResourceAsStream("/disciplines.properties"), StandardCharsets.UTF_8)) {
            disciplines.load(lecteur);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // TreeMap orders the codes as strings, so the form shows them sorted; the unmodifiable
        // wrapper keeps callers from changing the shared map.
        Map<String, String> map = new TreeMap<>();
        for (String code : disciplines.stringPropertyNames()) {
            map.put(code, disciplines.getProperty(code));
        }
        return Collections.unmodifiableMap(map);
    }

    public Utilisateur getUtilisateur() {
        return utilisateur;
    }

    public void setUtilisateur(Utilisateur utilisateur) {
        this.utilisateur = utilisateur;
    }

    /**
     * Every form instance returns this same shared map.
     */
    public Map<String, String> getMapDisciplines() {
        return DISCIPLINES;
    }

    public ReseauxSociaux getReseauxSociaux() {
        return reseauxSociaux;
    }

}
