/*
 * Plain bean for the user shown in the account form. The controller fills uid, identity vector,
 * establishments and teacher from the CAS assertion on each request. The binder may set only
 * listeDisciplines from the request. The teacher starts as Guava's Optional.absent(), so callers
 * can test isPresent() instead of checking for null.
 */
package fr.cybero.cartoun.portail.compte.bean;

import com.google.common.base.Optional;

import fr.cybero.entity.Enseignant;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilisateur connecté par CAS : son uid, son vecteur d'identité, ses établissements, l'enseignant
 * ou l'inspecteur qu'il est, et les disciplines qu'il a choisies.
 */
public class Utilisateur {

    private String uid;

    private VecteurIdentite vecteurIdentite;

    /**
     * Final and with no setter: callers fill establishments by adding to the returned list.
     */
    private final List<Etab> etablissements = new ArrayList<>();

    /**
     * Absent by default; the tests expect it present for a teacher built from CAS attributes.
     */
    private Optional<? extends Enseignant> enseignant = Optional.absent();

    /**
     * Starts empty. The controller replaces it with the disciplines already held in the directory,
     * and the form's checked boxes bind to it on submit.
     */
    private List<String> listeDisciplines = new ArrayList<>();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public VecteurIdentite getVecteurIdentite() {
        return vecteurIdentite;
    }

    public void setVecteurIdentite(VecteurIdentite vecteurIdentite) {
        this.vecteurIdentite = vecteurIdentite;
    }

    public List<Etab> getEtablissements() {
        return etablissements;
    }

    public Optional<? extends Enseignant> getEnseignant() {
        return enseignant;
    }

    public void setEnseignant(Optional<? extends Enseignant> enseignant) {
        this.enseignant = enseignant;
    }

    public List<String> getListeDisciplines() {
        return listeDisciplines;
    }

    public void setListeDisciplines(List<String> listeDisciplines) {
        this.listeDisciplines = listeDisciplines;
    }

}
