/*
 * Shows apps in a RecyclerView using an item layout chosen by the caller, so the same adapter
 * serves both grid and list rows. Each bind sets the name and adds a check icon when the app's
 * package has a launch intent on this device. It also fills the description and separator views
 * when the layout contains them, loads the icon, and opens the app's action link on tap.
 */
package vn.lanvetra.moreapps.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.lanvetra.moreapps.R;
import vn.lanvetra.moreapps.model.App;
import vn.lanvetra.moreapps.utils.LoadImage;

public class ListAppAdapter extends RecyclerView.Adapter < ListAppAdapter.MyHolderView > {

    private Context context;
    private List < App > mDataSet;
    /**
     * Layout resource inflated for every item. Views missing from it are looked up as null and
     * skipped during binding.
     */
    private int layoutContain;

    public ListAppAdapter(Context context, List < App > listSlideApp, int layoutContain) {
        this.context = context;
        this.mDataSet = listSlideApp;
        this.layoutContain = layoutContain;
    }

    @Override
    public MyHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(layoutContain, parent, false);
        return new MyHolderView(v);
    }

    @Override
    public void onBindViewHolder(MyHolderView holder, final int position) {
        final App app = mDataSet.get(position);
        holder.txtTitle.setText(app.getName());
        // The value from getAndroid is used as a package name to check whether the app is
        // installed.
        if (isAppInstall(app.getAndroid())) {
            holder.txtIsInstall.setText("");
            holder.txtIsInstall.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_briefcase_check, 0, 0, 0);
        } else {
            // Clearing the drawable here stops a recycled holder from keeping a stale check icon.
            holder.txtIsInstall.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (holder.tvDescription != null) {
            if (app.getDescription() != null) {
                holder.tvDescription.setText(Html.fromHtml(app.getDescription()));
            } else {
                holder.tvDescription.setText("");
            }
        }
        if (holder.viewBreak != null) {
            // Only the last item has its separator hidden; for example, with 4 apps only position
            // 3 has none.
            if (position == (mDataSet.size() - 1)) {
                holder.viewBreak.setVisibility(View.GONE);
            } else {
                holder.viewBreak.setVisibility(View.VISIBLE);
            }
        }

        LoadImage.getImage(context, app.getIcon_URL(), holder.imgView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(app.getActionLink())));
            }
        });
    }

    /**
     * An app counts as installed only when the package manager returns a launch intent for it. An
     * installed package with no launcher entry therefore reports false.
     */
    public boolean isAppInstall(String appName) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        Intent appStartIntent = pm.getLaunchIntentForPackage(appName);
        if (appStartIntent != null) {
            app_installed = true;
        } else {
            app_installed = false;
        }
        return app_installed;
    }


    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Looks up the views once per holder. In layouts without a description or separator, those
     * fields stay null.
     */
    public class MyHolderView extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private ImageView imgView;
        private TextView tvDescription, txtIsInstall;
        private View viewBreak;

        private MyHolderView(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.tvTitle);
            imgView = itemView.findViewById(R.id.imgCategory);
            txtIsInstall = itemView.findViewById(R.id.txtIsInstall);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            viewBreak = itemView.findViewById(R.id.view_break);
        }
    }
}
