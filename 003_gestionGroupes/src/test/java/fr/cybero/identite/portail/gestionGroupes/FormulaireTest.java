/*
 * Checks that a Formulaire bean from a Spring portlet context is tied to the current portlet
 * request. Two lookups under the same request attributes give one instance, and new request
 * attributes give a new one.
 */
package fr.cybero.identite.portail.gestionGroupes;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.springframework.context.annotation.AnnotatedBeanDefinitionReader;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.portlet.context.PortletRequestAttributes;
import org.springframework.web.portlet.context.StaticPortletApplicationContext;

public class FormulaireTest {

    @Test
    public void leConteneurDonneUnFormulaireParRequete() {
        StaticPortletApplicationContext contexte = new StaticPortletApplicationContext();
        // Registering through the annotated reader reads Formulaire's own annotations, so the test
        // exercises whatever scope they declare.
        new AnnotatedBeanDefinitionReader(contexte).register(Formulaire.class);
        contexte.refresh();
        try {
            // Binds a fresh render request to the current thread; the context resolves
            // request-bound beans from these attributes.
            RequestContextHolder.setRequestAttributes(new PortletRequestAttributes(new MockRenderRequest()));
            Formulaire formulaire = contexte.getBean(Formulaire.class);
            assertSame(formulaire, contexte.getBean(Formulaire.class));

            RequestContextHolder.setRequestAttributes(new PortletRequestAttributes(new MockRenderRequest()));
            assertNotSame(formulaire, contexte.getBean(Formulaire.class));
        } finally {
            // Clears the thread-bound request so later tests on the same thread do not inherit it.
            RequestContextHolder.resetRequestAttributes();
            contexte.close();
        }
    }
}
