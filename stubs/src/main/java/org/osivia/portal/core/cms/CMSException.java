package org.osivia.portal.core.cms;

/**
 * Stand-in du portail : erreur du service CMS.
 */
public class CMSException extends Exception {

    private static final long serialVersionUID = 1L;

    public CMSException(String message) {
        super(message);
    }
}
