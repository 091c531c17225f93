/*
 * Registers the SupportFeeder bean named "feeder" as a user-data module, using the portal
 * repository stored in the portlet context. It registers the module during init and unregisters it
 * during destroy. destroy depends on the repository and metadata set in init.
 */
package fr.cybero.cartoun.portail.compte.maj;

import javax.portlet.PortletConfig;
import javax.portlet.PortletException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osivia.portal.api.login.IUserDatasModuleRepository;
import org.osivia.portal.api.login.UserDatasModuleMetadatas;
import org.springframework.web.portlet.DispatcherPortlet;

public class SupportFeederPortlet
        extends
        DispatcherPortlet     {

	protected IUserDatasModuleRepository repository;
	private UserDatasModuleMetadatas userDatasModule;
	
	/**
	 * Logger.
	 */
	protected static final Log logger = LogFactory.getLog(SupportFeederPortlet.class);


	public SupportFeederPortlet() {
		super();

	}

    
    @Override
    public void init(PortletConfig config) throws PortletException {
        super.init(config);
        // The bean lookup sits outside the try, so its failure is not wrapped in PortletException.
        SupportFeeder feeder = (SupportFeeder) getPortletApplicationContext().getBean("feeder");
        try {
            // Any failure from here through registration is wrapped in PortletException, which
            // makes init fail.
            repository = (IUserDatasModuleRepository) getPortletContext().getAttribute("UserDatasModulesRepository");
            userDatasModule = new UserDatasModuleMetadatas();
            userDatasModule.setName("CARTOUNFEEDER");
            userDatasModule.setOrder(-1);
            userDatasModule.setModule(feeder);
            repository.register(userDatasModule);
        } catch (Exception e) {
            throw new PortletException(e);
        }
    }

 
    @Override
	public void destroy() {
		super.destroy();
		// Unregisters the same metadata instance that init registered.
		repository.unregister(userDatasModule);

	}



}
