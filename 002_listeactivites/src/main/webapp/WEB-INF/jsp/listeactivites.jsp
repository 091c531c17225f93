<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/portlet_2_0" prefix="portlet" %>

<portlet:defineObjects />

<ul class="nav nav-tabs">
    <li class="${navTab eq 'resultats' ? 'active' : ''}">
        <a href="<portlet:renderURL><portlet:param name="navTab" value="resultats" /></portlet:renderURL>">R&eacute;sultats</a>
    </li>
    <c:if test="${displayMesActivites eq 'true'}">
        <li class="${navTab eq 'mesactivites' ? 'active' : ''}">
            <a href="<portlet:renderURL><portlet:param name="navTab" value="mesactivites" /></portlet:renderURL>">Mes activit&eacute;s</a>
        </li>
    </c:if>
    <c:if test="${displayActivitesGere eq 'true'}">
        <li class="${navTab eq 'activitesgere' ? 'active' : ''}">
            <a href="<portlet:renderURL><portlet:param name="navTab" value="activitesgere" /></portlet:renderURL>">Activit&eacute;s g&eacute;r&eacute;es</a>
        </li>
    </c:if>
</ul>

<c:choose>
    <c:when test="${navTab eq 'mesactivites'}">
        <c:set var="activites" value="${mesActivites}" />
        <c:set var="debut" value="${monBegin}" />
        <c:set var="fin" value="${monEnd}" />
        <c:set var="pages" value="${monNbPages}" />
        <c:set var="pageCourante" value="${monCurrentPage}" />
        <c:set var="parametrePage" value="monCurrentPage" />
    </c:when>
    <c:when test="${navTab eq 'activitesgere'}">
        <c:set var="activites" value="${activitesGere}" />
        <c:set var="debut" value="${gereBegin}" />
        <c:set var="fin" value="${gereEnd}" />
        <c:set var="pages" value="${gereNbPages}" />
        <c:set var="pageCourante" value="${gereCurrentPage}" />
        <c:set var="parametrePage" value="gereCurrentPage" />
    </c:when>
    <c:otherwise>
        <c:set var="activites" value="${listeactivites}" />
        <c:set var="debut" value="${begin}" />
        <c:set var="fin" value="${end}" />
        <c:set var="pages" value="${nbPages}" />
        <c:set var="pageCourante" value="${currentPage}" />
        <c:set var="parametrePage" value="currentPage" />
    </c:otherwise>
</c:choose>

<ul class="list-unstyled">
    <c:forEach items="${activites}" var="activite" begin="${debut}" end="${fin}">
        <li class="${activite.selected ? 'selected' : ''}">
            <img src="${activite.vignetteUrl}" alt="" />
            <a href="${activite.url}"><c:out value="${activite.title}" /></a>
            <c:if test="${navTab ne 'resultats'}">
                <span>${activite.beingModified ? 'En cours de modification' : 'Publi&eacute;e'}</span>
            </c:if>
            <c:if test="${not empty activite.selectUrl}">
                <a href="${activite.selectUrl}">Voir sur la carte</a>
            </c:if>
            <p><c:out value="${activite.resume}" /></p>
        </li>
    </c:forEach>
</ul>

<c:if test="${pages gt 1}">
    <ul class="pagination">
        <c:forEach begin="1" end="${pages}" var="numero">
            <li class="${numero eq pageCourante ? 'active' : ''}">
                <a href="<portlet:renderURL><portlet:param name="navTab" value="${navTab}" /><portlet:param name="${parametrePage}" value="${numero}" /></portlet:renderURL>">${numero}</a>
            </li>
        </c:forEach>
    </ul>
</c:if>
