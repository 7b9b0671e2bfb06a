package vn.lanvetra.dictionary.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

/**
 * One TextToSpeech for the whole process, made by init() with the application context.
 */
public class TTSHelper {
    private static final String TAG = "TTSHelper";
    private static TTSHelper sTTSHelper;
    private TextToSpeech mTextToSpeech;

    public static synchronized TTSHelper getIns() {
        if (sTTSHelper == null) {
            sTTSHelper = new TTSHelper();
        }
        return sTTSHelper;
    }

    public void init(Context context) {
        mTextToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                Log.d(TAG, "onInit: " + status);
            }
        });
    }

    /**
     * Takes a language code such as "en" or "ko".
     */
    public TTSHelper setLanguage(String language) {
        mTextToSpeech.setLanguage(new Locale(language));
        return this;
    }

    public void speak(String text) {
        mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }
}
