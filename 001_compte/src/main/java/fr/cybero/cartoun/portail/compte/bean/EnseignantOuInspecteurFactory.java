/*
 * Chooses the Enseignant subtype for a user from the title and TypeNsi of a VecteurIdentite. The
 * shared EnseignantFactory is tried first. Only when it yields nothing does the code build a
 * Documentaliste for title DOC or an Inspecteur for title INS. Any other title gives an absent
 * Optional. A found value is rewrapped in a Guava Optional because the shared factory returns its
 * own Optional type.
 */
package fr.cybero.cartoun.portail.compte.bean;

import com.google.common.base.Optional;

import fr.cybero.entity.Degre;
import fr.cybero.entity.Enseignant;
import fr.cybero.entity.EnseignantFactory;
import fr.cybero.entity.PriveOuPublic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnseignantOuInspecteurFactory {
    /** Logger */
    protected static final Logger logger = LoggerFactory.getLogger(EnseignantOuInspecteurFactory.class);

	/**
	 * The private constructor leaves the static create method as the only entry point.
	 */
	private EnseignantOuInspecteurFactory() {
        super();
    }

    public static Optional<? extends Enseignant> create(VecteurIdentite vecteur) {
        fr.cybero.outils.Optional<Enseignant> ens = EnseignantFactory.create(vecteur.getTitle(), vecteur.getTypeNsi());
        if (ens.isPresent()) {
            return Optional.of(ens.get());
        }
        if ("DOC".equals(vecteur.getTitle())) {
            Documentaliste documentaliste = new Documentaliste();
            documentaliste.setDegre(Degre.SECOND);
            // TypeNsi E maps to public and P to private; any other value leaves the private/public
            // field unset.
            if ("E".equals(vecteur.getTypeNsi())) {
                documentaliste.setPriveOuPublic(PriveOuPublic.PUBLIC);
            } else if ("P".equals(vecteur.getTypeNsi())) {
                documentaliste.setPriveOuPublic(PriveOuPublic.PRIVE);
            }
            return Optional.of(documentaliste);
        } else if ("INS".equals(vecteur.getTitle())) {
        	Inspecteur inspecteur = new Inspecteur();
        	
        	// Inspecteur, on regarde FreEduFonctAdm si le degre est bien differentier du 1er
        	String frEduFonctAdm = vecteur.getFrEduFonctAdm();
        	if(frEduFonctAdm == null){
        		logger.error("le champ FrEduFonctAdm n'est pas fourni pour l'inspecteur ! On pr\u00c3\u00a9sume qu'il est du 2nd degr\u00c3\u00a9.");
        	}
        	// A missing FrEduFonctAdm or the value X forces second degree. Otherwise the degree
        	// becomes first only when TypeNsi is IEN1D, and stays unset for any other TypeNsi.
        	if(frEduFonctAdm == null || frEduFonctAdm.equals("X")){
        		inspecteur.setDegre(Degre.SECOND);
        	}else{
            	// On regarde TypeNsi afin d'identifier un IEN
            	if(vecteur.getTypeNsi().equals("IEN1D")){
            		inspecteur.setDegre(Degre.PREMIER);
            	}	
        	}
            return Optional.of(inspecteur);
        }
        return Optional.absent();
    }
}
