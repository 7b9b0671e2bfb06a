/*
 * Renders cached category data as a list. onCreateView inflates the layout, builds the local store
 * and calls onUpdateView, which parses the stored JSON into categories for a CategoryAdapter. When
 * nothing is cached yet, it registers one callback with InitLib, and that callback re-runs
 * onUpdateView after the server load ends.
 */
package vn.lanvetra.moreapps.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.List;

import vn.lanvetra.moreapps.R;
import vn.lanvetra.moreapps.adapter.CategoryAdapter;
import vn.lanvetra.moreapps.callLib.CallBackHandleView;
import vn.lanvetra.moreapps.callLib.InitLib;
import vn.lanvetra.moreapps.model.Category;
import vn.lanvetra.moreapps.model.DataResponse;
import vn.lanvetra.moreapps.utils.HandleDataLocal;

public class AppsFragment extends Fragment {
    private ListView listView;
    private HandleDataLocal mHandleDataLocal;
    /**
     * Set once the load callback has fired, so a retry that still finds no cache does not
     * subscribe again and cannot loop.
     */
    private boolean isUpdateViewFromCallback = false;

    public AppsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        listView = view.findViewById(R.id.listView);
        mHandleDataLocal = new HandleDataLocal(getActivity());
        // Runs only after listView and mHandleDataLocal are assigned, since onUpdateView reads
        // both.
        onUpdateView();
        return view;
    }

    private void onUpdateView() {
        if (listView != null) {
            String data = mHandleDataLocal.getData();
            if (data != null) {
                // The stored string is the whole server response, and only the category list
                // inside its data is kept.
                List<Category> categories = new Gson().fromJson(data, DataResponse.class).getData().getCategories();
                CategoryAdapter adapter = new CategoryAdapter(getActivity(), categories);
                listView.setAdapter(adapter);
            } else {
                // No cached data yet: wait once for the server load to finish, then retry
                if (!isUpdateViewFromCallback) {
                    InitLib.getInstance().subscribeUpdateView(new CallBackHandleView() {
                        @Override
                        public void onFinishLoadServer(int status) {
                            isUpdateViewFromCallback = true;
                            // A load that ends after the screen is left has no activity to show in.
                            if (getActivity() != null) onUpdateView();
                        }
                    });
                }
            }
        }
    }

}
