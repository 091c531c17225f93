/*
 * Identity attributes of the connected user, filled from the CAS assertion. Each annotated field
 * names the CAS attribute it takes its value from. The class has getters only, so the fields are
 * set from outside through the annotation. The RNE list is filled through its returned list.
 */
package fr.cybero.cartoun.portail.compte.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Vecteur d'identité de l'utilisateur : les attributs CAS copiés dans les champs annotés par
 * CasKey, et les RNE de ses établissements.
 */
public class VecteurIdentite {

    /**
     * The CasKey value is the CAS attribute name, which need not match the field name.
     */
    @CasKey("sn")
    private String nom;

    @CasKey("givenName")
    private String prenom;

    @CasKey("mail")
    private String email;

    @CasKey("personalTitle")
    private String codeCivilite;

    @CasKey("title")
    private String title;

    @CasKey("typeNsi")
    private String typeNsi;

    @CasKey("codeAcademie")
    private String codeAcademie;

    @CasKey("FrEduFonctAdm")
    private String frEduFonctAdm;

    @CasKey("grade")
    private String grade;

    /**
     * The CAS attribute disciplinePoste feeds the default discipline; the tests send "MATH" and
     * read it back here.
     */
    @CasKey("disciplinePoste")
    private String codeDisciplineParDefaut;

    /**
     * Final with no setter; callers add RNE codes to the returned list.
     */
    private final List<String> listeRne = new ArrayList<>();

    public String getNom() {
        return nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public String getEmail() {
        return email;
    }

    public String getCodeCivilite() {
        return codeCivilite;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeNsi() {
        return typeNsi;
    }

    public String getCodeAcademie() {
        return codeAcademie;
    }

    public String getFrEduFonctAdm() {
        return frEduFonctAdm;
    }

    public String getGrade() {
        return grade;
    }

    public String getCodeDisciplineParDefaut() {
        return codeDisciplineParDefaut;
    }

    public List<String> getListeRne() {
        return listeRne;
    }

}
