/*
 * Fetches the app catalogue and hands the outcome to the callbacks registered before the reply
 * arrives. initLab builds a Retrofit client whose callbacks are posted to the main looper, asks
 * for the full URL in the device language, stores the reply as JSON on success and then calls
 * notifyUpdateView. mCallBacks is the shared state: subscribers are added by subscribeUpdateView
 * and the list is emptied on each notify.
 */
package vn.lanvetra.moreapps.callLib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import vn.lanvetra.moreapps.model.DataResponse;
import vn.lanvetra.moreapps.retrofitapi.CategoryApi;
import vn.lanvetra.moreapps.utils.HandleDataLocal;

/**
 * Loads the catalogue of apps from the server in the device's language, keeps it with
 * HandleDataLocal and then tells the views that wait for it, on the main thread.
 */
public class InitLib {
    private static final String TAG = "InitLib";
    private static InitLib sInitLib;
    /**
     * Subscribers waiting for the next load; each one is removed when it is called.
     */
    private final List<CallBackHandleView> mCallBacks = new ArrayList<>();

    public static synchronized InitLib getInstance() {
        if (sInitLib == null) {
            sInitLib = new InitLib();
        }
        return sInitLib;
    }

    public void initLab(Context context, String url) {
        final HandleDataLocal handleDataLocal = new HandleDataLocal(context);
        // Every Retrofit callback is posted through this handler, so onResponse, onFailure and the
        // subscribers all run on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        CategoryApi api = new Retrofit.Builder()
                .baseUrl(url.substring(0, url.lastIndexOf('/') + 1))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build()
                .create(CategoryApi.class);
        // The language is the default locale's code, such as "en" or "vi".
        api.getCallListData(url, Locale.getDefault().getLanguage()).enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                // A successful status with an empty body is treated as an error, like a failed
                // status.
                if (response.isSuccessful() && response.body() != null) {
                    // The parsed DataResponse is written back out with Gson, so the stored text
                    // holds only the model's fields and not the raw reply.
                    handleDataLocal.saveData(new Gson().toJson(response.body()));
                    notifyUpdateView(0);
                } else {
                    notifyUpdateView(1);
                }
            }

            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                Log.e(TAG, "initLab: " + t.getMessage());
                notifyUpdateView(1);
            }
        });
    }

    /**
     * The callback is called once, when the next load has finished.
     */
    public void subscribeUpdateView(CallBackHandleView callBackHandleView) {
        mCallBacks.add(callBackHandleView);
    }

    /**
     * 0 means the data was saved, 1 means the load failed. The list is copied and cleared before
     * the calls, so a callback that subscribes again waits for the next load and the loop never
     * changes the list it walks.
     */
    private void notifyUpdateView(int isError) {
        List<CallBackHandleView> callBacks = new ArrayList<>(mCallBacks);
        mCallBacks.clear();
        for (CallBackHandleView callBack : callBacks) {
            callBack.onFinishLoadServer(isError);
        }
    }
}
