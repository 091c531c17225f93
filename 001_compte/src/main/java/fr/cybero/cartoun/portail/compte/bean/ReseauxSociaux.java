/*
 * Holds one ReseauSocial entry per TypeReseauSocial constant, keyed by the constant's name, and
 * each entry's URL starts unset. The constructor fills the map in declaration order, and the
 * LinkedHashMap keeps that order for getMap and getValues, so listings follow the enum order.
 * getMap returns the field itself and getValues returns the map's values view, so changes made
 * through either one alter this object.
 */
package fr.cybero.cartoun.portail.compte.bean;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReseauxSociaux {
    private final Map<String, ReseauSocial> map;

    private ReseauxSociaux() {
        this.map = new LinkedHashMap<>();
        for (TypeReseauSocial type : TypeReseauSocial.values()) {
            ReseauSocial reseauSocial = new ReseauSocial();
            reseauSocial.setEnumRs(type);
            reseauSocial.setType(type.name());
            // getName returns name(), so the key equals the type string set just above, e.g.
            // FACEBOOK.
            this.map.put(type.getName(), reseauSocial);
        }
    }

    public static class ReseauSocial {
        private String type;

        private TypeReseauSocial enumRs;

        private String url;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public TypeReseauSocial getEnumRs() {
            return enumRs;
        }

        public void setEnumRs(TypeReseauSocial enumRs) {
            this.enumRs = enumRs;
        }

        @Override
        public String toString() {
            return "ReseauSocial [type=" + type + ", enumRs=" + enumRs + ", url=" + url + "]";
        }

    }

    public Map<String, ReseauSocial> getMap() {
        return map;
    }

    public Collection<ReseauSocial> getValues() {
        return this.map.values();
    }

    @Override
    public String toString() {
        return "ReseauxSociaux [map=" + map + "]";
    }

}
