package org.osivia.portal.core.cms;

/**
 * Stand-in du portail : le service CMS.
 */
public interface ICMSService {

    String getEcmDomain(CMSServiceCtx cmsContext) throws CMSException;

    String adaptWebPathToCms(CMSServiceCtx cmsContext, String webPath) throws CMSException;
}
