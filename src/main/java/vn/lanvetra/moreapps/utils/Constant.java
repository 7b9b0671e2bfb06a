/*
 * Shared constants: the server API address and the local preferences name.
 */
package vn.lanvetra.moreapps.utils;

public class Constant {
    public static final String MY_API = "https://appserver.example/more_app/api.php";
    static final String PREFERENCES_SAVEDATA = "data_local";
}
