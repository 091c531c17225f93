/*
 * Declares the same directory bean contract as AutresAA, built on DirectoryBean, with uid, given
 * name, sn, cn, a password list, a uid lookup returning PersonnelsENAA, and two password
 * operations.
 */
package fr.cybero.outils.ldapAA.entity;

import fr.cybero.outils.ldapAA.exception.AnnuaireAcademiqueException;

import java.util.List;

import org.osivia.portal.api.directory.DirectoryBean;

public interface PersonnelsENAA extends DirectoryBean {

    public String getUid();

    public void setUid(String uid);

    public String getGivenName();

    public void setGivenName(String givenName);

    public String getSn();

    public void setSn(String sn);

    public String getCn();

    public void setCn(String cn);

    public List<String> getListePasswords();

    /**
     * Unlike the other setters, this one declares the checked AnnuaireAcademiqueException, so
     * callers must catch or rethrow it.
     */
    public void setListePasswords(List<String> listePasswords) throws AnnuaireAcademiqueException;

    public PersonnelsENAA findPersonAA(String uid);
    
    public void addPasswordSSHA(String passwordMD5) throws AnnuaireAcademiqueException;

    public void updatePassword(String oldAnnuaireAaPassword, String newAnnuaireAaPassword) throws AnnuaireAcademiqueException;
}
