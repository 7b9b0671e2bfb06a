/*
 * Stores one string in private shared preferences and reads it back, with the same constant naming
 * both the preferences file and the key.
 */
package vn.lanvetra.moreapps.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class HandleDataLocal {
    private SharedPreferences sharedPreferences;

    public HandleDataLocal(Context context){
        sharedPreferences = context.getSharedPreferences(Constant.PREFERENCES_SAVEDATA, Context.MODE_PRIVATE);
    }
    public void saveData(String data){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Constant.PREFERENCES_SAVEDATA, data);
        editor.apply();
    }
    /**
     * Returns null until saveData has stored something.
     */
    public String getData(){
        return sharedPreferences.getString(Constant.PREFERENCES_SAVEDATA, null);
    }
}
