/*
 * Holds a list of games on top of BaseResultBean, each with a name, package name, icon URL, a
 * default location text and a list of code-to-text entries. getText picks a localized text from
 * those entries, trying the language code first and the area code second.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

public class VpnGameBean extends BaseResultBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<Info> apps;

    public List<Info> getApps() {
        return apps;
    }

    public void setApps(List<Info> apps) {
        this.apps = apps;
    }

    public static class Info implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;
        private String packageName;
        private String iconUrl;
        private String location_default;
        /**
         * Map is the nested code/text class below, not java.util.Map.
         */
        private List<Map> location;

        public String getIconUrl() {
            return iconUrl;
        }

        public List<Map> getLocation() {
            return location;
        }

        public String getLocation_default() {
            return location_default;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        /**
         * Both loops scan the whole list, so a language match wins even if an area match comes
         * earlier: with entries TW→"A" then zh→"B", getText("zh", "TW") returns "B". A null or
         * empty list, or no match, returns "" rather than location_default. language and area must
         * be non-null once the list has entries, because equals is called on them.
         */
        public String getText(String language, String area) {
            if (location == null || location.isEmpty()) {
                return "";
            }
            for (Map map : location) {
                if (language.equals(map.getCode())) {
                    return map.getText();
                }
            }
            for (Map map : location) {
                if (area.equals(map.getCode())) {
                    return map.getText();
                }
            }
            return "";
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setLocation(List<Map> location) {
            this.location = location;
        }

        public void setLocation_default(String location_default) {
            this.location_default = location_default;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }

    public static class Map implements Serializable {
        private String code;
        private String text;

        public String getCode() {
            return code;
        }

        public String getText() {
            return text;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
