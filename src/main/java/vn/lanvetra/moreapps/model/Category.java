package vn.lanvetra.moreapps.model;

import java.util.List;

/**
 * A group of apps; its type (see TypeRender) tells how it is shown.
 */
public class Category {
    private String name;
    private String description;
    private String type;
    private List<App> apps;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public List<App> getApps() {
        return apps;
    }
}
