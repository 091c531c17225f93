/*
 * Handles the portlet's ADMIN mode. Rendering fills a FormAdmin from properties stored on the
 * portal window and shows the admin view. Saving writes the submitted form back to those same
 * window properties and removes listeActBean from the portlet session and the model. Both saving
 * and cancelling switch the portlet back to VIEW mode with action=listeActivites.
 */
package fr.cybero.cartoun.portlet.listeactivites.controller;

import fr.cybero.cartoun.portlet.listeactivites.model.FormAdmin;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletMode;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;

import org.apache.commons.lang.BooleanUtils;
import org.osivia.portal.api.windows.PortalWindow;
import org.osivia.portal.api.windows.WindowFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.portlet.bind.annotation.ActionMapping;

/**
 * Controller : ADMIN mode
 *
 */
@Controller
@RequestMapping(value = "ADMIN")
public class AdminController {
	/**
	 * Show admin view.
	 * 
	 */
	@RequestMapping
	public String showAdmin(ModelMap model, RenderRequest request, PortletSession session) {

		// Settings are read from, and later saved to, the portal window obtained from the request.
		PortalWindow window = WindowFactory.getWindow(request);

		FormAdmin formulaire = new FormAdmin();
		// Each field is copied only when its property is set, so a missing property leaves the
		// value FormAdmin starts with.
		if (window.getProperty("cybero.cartoun.listeActivites.rowcount") != null)
			formulaire.setRowcount(window.getProperty("cybero.cartoun.listeActivites.rowcount"));
		if (window.getProperty("cybero.cartoun.listeActivites.rowcountMesActivites") != null)
			formulaire.setRowcountMesActivites(window.getProperty("cybero.cartoun.listeActivites.rowcountMesActivites"));
		if (window.getProperty("cybero.cartoun.listeActivites.rowcountActivitesGere") != null)
			formulaire.setRowcountActivitesGere(window.getProperty("cybero.cartoun.listeActivites.rowcountActivitesGere"));
		if (window.getProperty("cybero.cartoun.listeActivites.webIdDocAide") != null)
			formulaire.setWebIdDocAide(window.getProperty("cybero.cartoun.listeActivites.webIdDocAide"));
		// BooleanUtils.toBoolean gives true only for strings such as "true", "on" or "yes",
		// ignoring case; null or any other text gives false.
		if (window.getProperty("cybero.cartoun.listeActivites.openInNewWindow") != null)
			formulaire.setOpenInNewWindow(BooleanUtils.toBoolean(window.getProperty("cybero.cartoun.listeActivites.openInNewWindow")));
		if (window.getProperty("cybero.cartoun.listeActivites.filtreNuxeo") != null)
			formulaire.setFiltreNuxeo(window.getProperty("cybero.cartoun.listeActivites.filtreNuxeo"));

		model.addAttribute("formulaire", formulaire);
		return "admin";
	}

	/**
	 * 
	 * set property action.
	 * 
	 * @throws Exception
	 */
	@ActionMapping(params = "action=setAdminProperty")
	public void setAdminProperty(@ModelAttribute FormAdmin formulaire, BindingResult result, ActionRequest request, ActionResponse response, ModelMap modelMap, PortletSession session,
			ModelMap model) throws Exception {

		PortalWindow window = WindowFactory.getWindow(request);

		// All six properties are written on every save, whatever the form holds.
		window.setProperty("cybero.cartoun.listeActivites.rowcount", formulaire.getRowcount());
		window.setProperty("cybero.cartoun.listeActivites.rowcountMesActivites", formulaire.getRowcountMesActivites());
		window.setProperty("cybero.cartoun.listeActivites.rowcountActivitesGere", formulaire.getRowcountActivitesGere());
		window.setProperty("cybero.cartoun.listeActivites.filtreNuxeo", formulaire.getFiltreNuxeo());
		window.setProperty("cybero.cartoun.listeActivites.webIdDocAide", formulaire.getWebIdDocAide());

		// Stored as the text true or false, which toBoolean in showAdmin reads back to the same
		// value.
		window.setProperty("cybero.cartoun.listeActivites.openInNewWindow", BooleanUtils.toStringTrueFalse(formulaire.isOpenInNewWindow()));
		// The list bean is removed from both the session and the model so the next view does not
		// reuse the one built under the old settings.
		session.removeAttribute("listeActBean");
		modelMap.remove("listeActBean");

		// Leaving ADMIN mode with action=listeActivites sends the next render to the list view.
		response.setPortletMode(PortletMode.VIEW);
		response.setRenderParameter("action", "listeActivites");
	}

	/**
	 * cancel action.
	 * 
	 * @throws Exception
	 */
	@ActionMapping(params = "action=annuler")
	public void annuler(ActionRequest request, ActionResponse response, PortletSession session, ModelMap modelMap) throws Exception {
		// Cancelling writes no property and keeps listeActBean; it only returns to the list view.
		response.setPortletMode(PortletMode.VIEW);
		response.setRenderParameter("action", "listeActivites");
	}

}
