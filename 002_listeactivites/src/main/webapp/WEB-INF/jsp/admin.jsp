<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/portlet_2_0" prefix="portlet" %>

<portlet:defineObjects />

<form method="post" action="<portlet:actionURL><portlet:param name="action" value="setAdminProperty" /></portlet:actionURL>">
    <p><label>Nombre de r&eacute;sultats par page <input type="text" name="rowcount" value="<c:out value="${formulaire.rowcount}" />" /></label></p>
    <p><label>Nombre de mes activit&eacute;s par page <input type="text" name="rowcountMesActivites" value="<c:out value="${formulaire.rowcountMesActivites}" />" /></label></p>
    <p><label>Nombre d'activit&eacute;s g&eacute;r&eacute;es par page <input type="text" name="rowcountActivitesGere" value="<c:out value="${formulaire.rowcountActivitesGere}" />" /></label></p>
    <p><label>Script de filtre Nuxeo <textarea name="filtreNuxeo" rows="6" cols="80"><c:out value="${formulaire.filtreNuxeo}" /></textarea></label></p>
    <p><label>WebId du document d'aide <input type="text" name="webIdDocAide" value="<c:out value="${formulaire.webIdDocAide}" />" /></label></p>
    <p><label><input type="checkbox" name="openInNewWindow" value="true" ${formulaire.openInNewWindow ? 'checked="checked"' : ''} /> Ouvrir l'aide dans une nouvelle fen&ecirc;tre</label></p>
    <input type="submit" value="Enregistrer" />
</form>

<form method="post" action="<portlet:actionURL><portlet:param name="action" value="annuler" /></portlet:actionURL>">
    <input type="submit" value="Annuler" />
</form>
