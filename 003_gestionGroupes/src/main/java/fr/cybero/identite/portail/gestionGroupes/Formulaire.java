/*
 * Holds the form state of a group-management page: filter strings, the selected academy code, two
 * context flags and four lists of Profil entries. Callers read and write it only through its
 * getters and setters, and no method here queries or filters anything. The fixed academy map
 * supplies code-to-name pairs in a set display order.
 */
package fr.cybero.identite.portail.gestionGroupes;

import fr.cybero.outils.ldap.entity.Profil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * With request scope, Spring builds a fresh instance for each HTTP request, so every field is back
 * to its initial value on the next request.
 */
@Service
@Scope("request")
public class Formulaire {

	/**
	 * Primitive, so it stays false until its setter is called with true, as does contexteOrga.
	 */
	private boolean contextCartounNational = false;

 /** Filtre appliqué à la liste des groupes */
    private String filtre = "";

    /** Liste des groupes dont l'utilisateur est membre */
    private List<Profil> listeMesGroupes = new ArrayList<Profil>();

    /** Liste des groupes gérés par l'utilisateur */
    private List<Profil> listeGroupesGeres = new ArrayList<Profil>();

    /** Liste des groupes recherchés */
    private List<Profil> listeGroupesRecherches = new ArrayList<Profil>();

	/** Liste des groupes de l'académie sélectionnée */
	private List<Profil> listeGroupesParAcademie = new ArrayList<Profil>();

    public String getCodeAcademie() {
		return codeAcademie;
	}

	public void setCodeAcademie(String codeAcademie) {
		this.codeAcademie = codeAcademie;
	}

	/**
	 * Has no initializer, so getCodeAcademie returns null until setCodeAcademie runs, and the
	 * setter does not check the value against the keys of academies.
	 */
	private String codeAcademie;

	/**
	 * An anonymous LinkedHashMap subclass fills this in an instance initializer and keeps
	 * insertion order, so iteration gives the empty-key entry first and then the put calls in
	 * sequence, ordered by label rather than code: "020" AMIENS comes between "002" and "003".
	 */
	private final Map<String, String> academies = new LinkedHashMap<String, String>() {
		{
			put("", "");
			put("002", "AIX-MARSEILLE");
			put("020", "AMIENS");
			put("003", "BESANCON");
			put("004", "BORDEAUX");
			put("005", "CAEN");
			put("006", "CLERMONT-FERRAND");
			put("027", "CORSE");
			put("024", "CRETEIL");
			put("007", "DIJON");
			put("000", "ETRANGER");
			put("008", "GRENOBLE");
			put("032", "GUADELOUPE");
			put("033", "GUYANE");
			put("028", "LA REUNION");
			put("009", "LILLE");
			put("022", "LIMOGES");
			put("010", "LYON");
			put("031", "MARTINIQUE");
			put("043", "MAYOTTE");
			put("011", "MONTPELLIER");
			put("012", "NANCY-METZ");
			put("017", "NANTES");
			put("023", "NICE");
			put("040", "NOUVELLE CALEDONIE");
			put("018", "ORLEANS-TOURS");
			put("001", "PARIS");
			put("041", "POLYNESIE FRANCAISE");
			put("013", "POITIERS");
			put("019", "REIMS");
			put("014", "RENNES");
			put("021", "ROUEN");
			put("015", "STRASBOURG");
			put("044", "ST PIERRE ET MIQUELON");
			put("016", "TOULOUSE");
			put("025", "VERSAILLES");
			put("042", "WALLIS ET FUTUNA");
		}
	};


	/**
	 * Returns the map itself, and final only fixes the reference, so a caller that puts or removes
	 * entries changes it for the rest of this request.
	 */
	public Map<String, String> getAcademies() {
		return academies;
	}

    /** Filtre appliqué à l'orga */
    private String filtreOrga = "";
    private boolean contexteOrga;

    public String getFiltre() {
        return filtre;
    }

    public void setFiltre(String filtre) {
        this.filtre = filtre;
    }

    public List<Profil> getListeMesGroupes() {
        return listeMesGroupes;
    }

    /**
     * Stores the given reference as is, like the other list setters, so later changes by the
     * caller show through the getter, and a null argument makes it return null.
     */
    public void setListeMesGroupes(List<Profil> listeMesGroupes) {
        this.listeMesGroupes = listeMesGroupes;
    }

    public List<Profil> getListeGroupesGeres() {
        return listeGroupesGeres;
    }

    public void setListeGroupesGeres(List<Profil> listeGroupesGeres) {
        this.listeGroupesGeres = listeGroupesGeres;
    }

    public List<Profil> getListeGroupesRecherches() {
        return listeGroupesRecherches;
    }

    public void setListeGroupesRecherches(List<Profil> listeGroupesRecherches) {
        this.listeGroupesRecherches = listeGroupesRecherches;
    }

    public String getFiltreOrga() {
        return filtreOrga;
    }

    public void setFiltreOrga(String filtreOrga) {
        this.filtreOrga = filtreOrga;
    }

    public boolean isContexteOrga() {
        return contexteOrga;
    }

    public void setContexteOrga(boolean contexteOrga) {
        this.contexteOrga = contexteOrga;
    }

    /**
     * Leaves filtre empty, so getFiltre gives "" until setFiltre is called.
     */
    public Formulaire() {
        filtre = "";
    }

    public boolean isContextCartounNational() {
		return contextCartounNational;
	}

	public void setContextCartounNational(boolean contextCartounNational) {
		this.contextCartounNational = contextCartounNational;
	}

	public List<Profil> getListeGroupesParAcademie() {
		return listeGroupesParAcademie;
	}

	public void setListeGroupesParAcademie(List<Profil> listeGroupesParAcademie) {
		this.listeGroupesParAcademie = listeGroupesParAcademie;
	}

}
