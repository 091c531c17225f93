<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/portlet_2_0" prefix="portlet" %>
<%@ taglib uri="http://www.springframework.org/tags/form" prefix="form" %>

<portlet:defineObjects />
<portlet:actionURL var="urlEnregistrer" />

<c:set var="identite" value="${formulaire.utilisateur.vecteurIdentite}" />

<form:form modelAttribute="formulaire" method="post" action="${urlEnregistrer}" htmlEscape="true">
    <h3>Identit&eacute;</h3>
    <p><c:out value="${identite.codeCivilite} ${identite.prenom} ${identite.nom}" /> (<c:out value="${formulaire.utilisateur.uid}" />)</p>
    <p><c:out value="${identite.email}" /></p>

    <h3>&Eacute;tablissements</h3>
    <ul>
        <c:forEach items="${formulaire.utilisateur.etablissements}" var="etab">
            <li><c:out value="${etab.rne} ${etab.libelle}" /></li>
        </c:forEach>
    </ul>

    <h3>Disciplines</h3>
    <form:checkboxes path="utilisateur.listeDisciplines" items="${formulaire.mapDisciplines}" element="p" />

    <h3>R&eacute;seaux sociaux</h3>
    <c:forEach items="${formulaire.reseauxSociaux.values}" var="reseau">
        <p>
            <label for="rs-${reseau.type}"><c:out value="${reseau.enumRs.label}" /></label>
            <form:input id="rs-${reseau.type}" path="reseauxSociaux.map[${reseau.type}].url" placeholder="${reseau.enumRs.placeHolder}" />
        </p>
    </c:forEach>

    <input type="submit" value="Enregistrer" />
</form:form>
