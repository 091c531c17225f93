package fr.cybero.outils.ldap.entity;

import fr.cybero.outils.ldap.exception.CyberoAnnuaireException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.BeanUtils;

/**
 * Stand-in de la bibliothèque de l'annuaire national : une personne de l'annuaire en mémoire. Une
 * instance sert aussi de point d'accès (findUtilisateur, getNewInstance), comme le bean Spring de
 * la bibliothèque. Les attributs sont écrits par createEnseignant et update ; les profils sont des
 * groupes, dont addProfil et removeProfil écrivent aussitôt l'appartenance.
 */
public class Person {

    private static final Map<String, Person> ENTREES = new ConcurrentHashMap<String, Person>();

    /** Membres (uid) de chaque profil, par DN */
    private static final Map<String, Set<String>> MEMBRES = new TreeMap<String, Set<String>>();

    private String uid;

    private String sn;

    private String alias;

    private String displayName;

    private String givenName;

    private String cn;

    private String email;

    private String personalTitle;

    private String title;

    private String typeNsi;

    private String codeAcademie;

    private List<String> listeRnes = new ArrayList<String>();

    private List<String> listeDisciplinePoste = new ArrayList<String>();

    public Person getNewInstance() {
        return new Person();
    }

    /**
     * @return une copie de l'entrée de cet uid, null si l'annuaire ne l'a pas
     */
    public Person findUtilisateur(String uid) {
        Person entree = ENTREES.get(uid);
        return entree == null ? null : copie(entree);
    }

    public void createEnseignant() throws CyberoAnnuaireException {
        if (this.uid == null || ENTREES.containsKey(this.uid)) {
            throw new CyberoAnnuaireException("Cr\u00e9ation impossible de l'entr\u00e9e " + this.uid);
        }
        ENTREES.put(this.uid, copie(this));
    }

    public void update() throws CyberoAnnuaireException {
        if (!ENTREES.containsKey(this.uid)) {
            throw new CyberoAnnuaireException("Entr\u00e9e inconnue : " + this.uid);
        }
        ENTREES.put(this.uid, copie(this));
    }

    /**
     * L'annuaire en mémoire n'a pas de cache : rien à retirer.
     */
    public void evictPersonnFromCache(String uid) {
    }

    private static Person copie(Person personne) {
        Person copie = new Person();
        BeanUtils.copyProperties(personne, copie);
        copie.listeRnes = new ArrayList<String>(personne.listeRnes);
        copie.listeDisciplinePoste = new ArrayList<String>(personne.listeDisciplinePoste);
        return copie;
    }

    public boolean hasProfil(String profil) {
        synchronized (MEMBRES) {
            return MEMBRES.containsKey(profil) && MEMBRES.get(profil).contains(this.uid);
        }
    }

    public void addProfil(String profil) {
        synchronized (MEMBRES) {
            if (!MEMBRES.containsKey(profil)) {
                MEMBRES.put(profil, new TreeSet<String>());
            }
            MEMBRES.get(profil).add(this.uid);
        }
    }

    public void removeProfil(String profil) {
        synchronized (MEMBRES) {
            if (MEMBRES.containsKey(profil)) {
                MEMBRES.get(profil).remove(this.uid);
            }
        }
    }

    public List<String> getListeProfils() {
        List<String> profils = new ArrayList<String>();
        synchronized (MEMBRES) {
            for (Map.Entry<String, Set<String>> profil : MEMBRES.entrySet()) {
                if (profil.getValue().contains(this.uid)) {
                    profils.add(profil.getKey());
                }
            }
        }
        return profils;
    }

    @Override
    public String toString() {
        return "uid=" + uid + ", sn=" + sn + ", givenName=" + givenName + ", alias=" + alias + ", cn=" + cn + ", displayName=" + displayName + ", email="
                + email + ", personalTitle=" + personalTitle + ", title=" + title + ", typeNsi=" + typeNsi + ", codeAcademie=" + codeAcademie
                + ", listeRnes=" + listeRnes + ", listeDisciplinePoste=" + listeDisciplinePoste;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSn() {
        return this.sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getGivenName() {
        return this.givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getCn() {
        return this.cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPersonalTitle() {
        return this.personalTitle;
    }

    public void setPersonalTitle(String personalTitle) {
        this.personalTitle = personalTitle;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeNsi() {
        return this.typeNsi;
    }

    public void setTypeNsi(String typeNsi) {
        this.typeNsi = typeNsi;
    }

    public String getCodeAcademie() {
        return this.codeAcademie;
    }

    public void setCodeAcademie(String codeAcademie) {
        this.codeAcademie = codeAcademie;
    }

    public List<String> getListeRnes() {
        return this.listeRnes;
    }

    public void setListeRnes(List<String> listeRnes) {
        this.listeRnes = listeRnes;
    }

    public List<String> getListeDisciplinePoste() {
        return this.listeDisciplinePoste;
    }

    public void setListeDisciplinePoste(List<String> listeDisciplinePoste) {
        this.listeDisciplinePoste = listeDisciplinePoste;
    }
}
