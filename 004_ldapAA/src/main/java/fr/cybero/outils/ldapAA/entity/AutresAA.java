/*
 * Declares the contract for a directory bean, built on DirectoryBean, with uid, given name, sn, cn
 * and a password list, a lookup by uid that returns this same type, and two password operations.
 */
package fr.cybero.outils.ldapAA.entity;

import fr.cybero.outils.ldapAA.exception.AnnuaireAcademiqueException;

import java.util.List;

import org.osivia.portal.api.directory.DirectoryBean;

public interface AutresAA extends DirectoryBean {

    public String getUid();

    public void setUid(String uid);

    public String getGivenName();

    public void setGivenName(String givenName);

    public String getSn();

    public void setSn(String sn);

    public String getCn();

    public void setCn(String cn);

    public List<String> getListePasswords();

    public void setListePasswords(List<String> listePasswords) throws AnnuaireAcademiqueException;

    public AutresAA findPersonAA(String uid);
    
    public void addPasswordSSHA(String passwordMD5) throws AnnuaireAcademiqueException;

    /**
     * Takes both the old and the new password and may fail with the checked
     * AnnuaireAcademiqueException, which every caller must handle.
     */
    public void updatePassword(String oldAnnuaireAaPassword, String newAnnuaireAaPassword) throws AnnuaireAcademiqueException;

}
