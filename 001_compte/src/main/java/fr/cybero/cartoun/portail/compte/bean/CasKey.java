/*
 * Marks a field with the CAS attribute name whose string value is copied into that field by
 * reflection at runtime.
 */
package fr.cybero.cartoun.portail.compte.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface CasKey {

    String value();
}
