/*
 * Plain catalogue entry that Gson fills by reflection. The field names, such as icon_URL, must
 * stay equal to the JSON keys, since there are no setters or renaming annotations.
 */
package vn.lanvetra.moreapps.model;

/**
 * An app of the catalogue; android is its package name.
 */
public class App {
    private String name;
    private String android;
    private String description;
    private String icon_URL;
    private String actionLink;
    private String featureImage;

    public String getName() {
        return name;
    }

    public String getAndroid() {
        return android;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon_URL() {
        return icon_URL;
    }

    public String getActionLink() {
        return actionLink;
    }

    public String getFeatureImage() {
        return featureImage;
    }
}
