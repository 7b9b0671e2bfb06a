/*
 * String keys naming the feature, grid and list layout styles.
 */
package vn.lanvetra.moreapps.type;

public class TypeRender {
    public static final String FEATURE = "feature";
    public static final String GRID = "grid";
    public static final String LIST = "list";
}
