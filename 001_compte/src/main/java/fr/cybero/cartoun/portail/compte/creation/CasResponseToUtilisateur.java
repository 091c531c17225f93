/*
 * Fills an Utilisateur from a CAS assertion. String attributes of the principal are copied into a
 * new VecteurIdentite by matching CasKey names, and the FrEduRne attribute is split into RNE
 * codes. Each code is looked up through the Etablissement passed to the constructor to build an
 * Etab with its label. Last, the Enseignant subtype is chosen from the filled vector. The same
 * vector is attached to the utilisateur and returned.
 */
package fr.cybero.cartoun.portail.compte.creation;

import fr.cybero.cartoun.portail.compte.bean.CasKey;
import fr.cybero.cartoun.portail.compte.bean.EnseignantOuInspecteurFactory;
import fr.cybero.cartoun.portail.compte.bean.Etab;
import fr.cybero.cartoun.portail.compte.bean.Utilisateur;
import fr.cybero.cartoun.portail.compte.bean.VecteurIdentite;
import fr.cybero.outils.ldap.entity.Etablissement;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jasig.cas.client.validation.Assertion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Classe en charge de récupérer toutes les données utiles retournées par CAS afin d'en pré-remplir le
 * bean Utilisateur
 */
public class CasResponseToUtilisateur {

    /** Logger */
    private static final Logger logger = LoggerFactory.getLogger(CasResponseToUtilisateur.class);

    /**
     * Directory access used to look up establishment labels by RNE; it must be non-null whenever
     * the RNE list is not empty.
     */
    private Etablissement etablissement;

    public CasResponseToUtilisateur(Etablissement etablissement) {
        super();
        this.etablissement = etablissement;
    }

    /**
     * Wraps any failure to write a CasKey field by reflection.
     */
    public static class CasResponseException extends Exception {

        private static final long serialVersionUID = 834089178220064555L;

        public CasResponseException(Exception e) {
            super(e);
        }

        public CasResponseException(String message, Exception e) {
            super(message, e);
        }
    }

    /**
     * Returns null without touching utilisateur when assertion is null. Otherwise the vector is
     * attached before any attribute is read, so it stays set even if reflection then fails.
     */
    public VecteurIdentite remplirUtilisateur(Utilisateur utilisateur, Assertion assertion) throws CasResponseException {
        if (assertion == null) {
            logger.error("pas de flux CAS trouv\u00c3\u00a9");
            return null;
        }
        VecteurIdentite vecteurIdentite = new VecteurIdentite();
        utilisateur.setVecteurIdentite(vecteurIdentite);

        Map<String, Object> attributes = assertion.getPrincipal().getAttributes();

        Field[] declaredFields = vecteurIdentite.getClass().getDeclaredFields();
        // parcours tous les membres de l'objet VecteurIdentite
        for (Field field : declaredFields) {
            // on va regarder si le champ est annoté
            CasKey casKey = field.getAnnotation(CasKey.class);
            if (casKey != null) {
                // Each mapped attribute is read as a String; an absent one leaves the field at its
                // current value.
                String valeur = (String) (attributes.get(casKey.value()));
                if (valeur == null) {
                    continue;
                }
                try {
                    field.setAccessible(true); // rend le champ accessible (même privé)
                    field.set(vecteurIdentite, valeur);
                } catch (Exception e) {
                    // Any reflective failure, such as a CasKey on a field that cannot hold a
                    // String, is rethrown with the attribute value in the message.
                    throw new CasResponseException("impossible de d\u00c3\u00a9finir le membre avec la cl\u00c3\u00a9 :" + valeur, e);
                }
            }
        }

        // récupère le ou les établissements
        String frEduRne = (String) attributes.get("FrEduRne");
        // Without FrEduRne only an error is logged, and processing continues.
        if (frEduRne == null) {
            logger.error("Aucun \u00c3\u00a9tablissement n'est fourni pour l'utilisateur=" + assertion.getPrincipal());
        } else {
            extractFrEduRne(frEduRne, vecteurIdentite.getListeRne());
        }

        // Recherche de chaque RNE trouvé sa description
        for (String rne : vecteurIdentite.getListeRne()) {
            // A code the directory does not know still yields an Etab, with a null label.
            Etablissement foundEtablissement = etablissement.findEtablissementsByRne(rne);

            Etab etab = new Etab();
            etab.setRne(rne);

            if (foundEtablissement != null) {
                etab.setLibelle(foundEtablissement.getDisplayName());
            }
            utilisateur.getEtablissements().add(etab);
        }

        // debug
        if (logger.isDebugEnabled()) {
            // Only at debug level: dumps the principal, then every raw attribute as one key=value
            // per line.
            StringBuffer sb = new StringBuffer();

            sb.append("principal:" + assertion.getPrincipal() + "\n");
            for (Map.Entry<String, Object> attr : attributes.entrySet()) {
                sb.append(attr.getKey() + "=" + attr.getValue() + "\n");
            }

            logger.debug(sb.toString());
        }

        // Instancie la bonne classe de type Enseignant ou de type Inspecteur si besoin
        utilisateur.setEnseignant(EnseignantOuInspecteurFactory.create(vecteurIdentite));
        
        logger.debug("" + vecteurIdentite);


        return vecteurIdentite;
    }

    /**
     * Splits on ';' and keeps the part of each entry before the first '$', skipping entries equal
     * to X. For example, "A1$B;X;C2" adds A1 and C2. StringUtils.split drops empty tokens, so ";;"
     * adds nothing.
     */
    private static void extractFrEduRne(String frEduRne, Collection<String> listeRne) {
        assert frEduRne != null;
        String[] frEduRneList = StringUtils.split(frEduRne, ';');

        for (String monoFrEduRne : frEduRneList) {
            if (!monoFrEduRne.equals("X")) {
                listeRne.add(StringUtils.substringBefore(monoFrEduRne, "$"));
            }
        }
    }

    public Etablissement getEtablissement() {
        return etablissement;
    }

    public void setEtablissement(Etablissement etablissement) {
        this.etablissement = etablissement;
    }

}
