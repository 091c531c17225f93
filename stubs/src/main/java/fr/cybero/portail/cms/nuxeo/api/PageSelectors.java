package fr.cybero.portail.cms.nuxeo.api;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Stand-in de la bibliothèque CMS du portail : les sélecteurs de page sont encodés en
 * cle=valeur&amp;cle=valeur, clés et valeurs encodées comme dans une URL.
 */
public final class PageSelectors {

    private PageSelectors() {
    }

    public static Map<String, List<String>> decodeProperties(String selectors) {
        Map<String, List<String>> properties = new LinkedHashMap<String, List<String>>();
        try {
            for (String selector : StringUtils.split(StringUtils.defaultString(selectors), '&')) {
                String key = URLDecoder.decode(StringUtils.substringBefore(selector, "="), "UTF-8");
                if (!properties.containsKey(key)) {
                    properties.put(key, new ArrayList<String>());
                }
                properties.get(key).add(URLDecoder.decode(StringUtils.substringAfter(selector, "="), "UTF-8"));
            }
            return properties;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encodeProperties(Map<String, List<String>> properties) {
        List<String> selectors = new ArrayList<String>();
        try {
            for (Map.Entry<String, List<String>> property : properties.entrySet()) {
                for (String value : property.getValue()) {
                    selectors.add(URLEncoder.encode(property.getKey(), "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return StringUtils.join(selectors, '&');
    }
}
