/*
 * Binds a list of categories into list rows. Each row is a card with an optional title and HTML
 * description, plus one of three ways of showing apps chosen by the category type. FEATURE uses a
 * ViewFlipper slideshow of feature images, GRID a horizontal RecyclerView on a flat card, and any
 * other type a vertical RecyclerView on a raised card. Rows are recycled through a ViewHolder kept
 * in the view tag, so every bind resets visibility, elevation and adapters for its mode. Tapping a
 * feature image opens its action link with an ACTION_VIEW intent.
 */
package vn.lanvetra.moreapps.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.lanvetra.moreapps.R;
import vn.lanvetra.moreapps.model.App;
import vn.lanvetra.moreapps.model.Category;
import vn.lanvetra.moreapps.type.TypeRender;
import vn.lanvetra.moreapps.utils.LoadImage;
import vn.lanvetra.moreapps.utils.Utils;

/**
 * Adapter for a ListView-style parent; every row nests its own app list or flipper.
 */
public class CategoryAdapter extends BaseAdapter {
    private Context mContext;
    private List < Category > mDataSet;
    /**
     * Elevation given to list-style cards, computed once from 3 by Utils.dipToPixel when the
     * adapter is built.
     */
    private int sizeCardView;

    public CategoryAdapter(Context mContext, List < Category > mDataSet) {
        this.mContext = mContext;
        this.mDataSet = mDataSet;
        sizeCardView = Utils.dipToPixel(mContext, 3);
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever items move within the data set.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;
        // Inflation, view lookups and the slide animations are done only for a new row; recycled
        // rows reuse them through the holder.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.view_category, null);
            mViewHolder = new ViewHolder();

            mViewHolder.tvTitle = convertView.findViewById(R.id.tvTitile);
            mViewHolder.tvDescription = convertView.findViewById(R.id.tvDescription);
            mViewHolder.cvCardOfList = convertView.findViewById(R.id.cv_card_of_list);
            mViewHolder.rvContainApp = convertView.findViewById(R.id.rv_view_grid);
            mViewHolder.vpViewFeature = convertView.findViewById(R.id.vp_view_feature);

            Animation in = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            Animation out = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_out_right);
            mViewHolder.vpViewFeature.setInAnimation(in);
            mViewHolder.vpViewFeature.setOutAnimation(out);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        Category category = mDataSet.get(position);
        // A null or empty name hides the title so no blank gap is left. A recycled row is made
        // visible again when a name is present.
        if (category.getName() == null || (category.getName() != null && category.getName().equals(""))) {
            mViewHolder.tvTitle.setVisibility(View.GONE);
        } else {
            mViewHolder.tvTitle.setText(category.getName());
            mViewHolder.tvTitle.setVisibility(View.VISIBLE);
        }
        if (category.getDescription() == null || (category.getDescription() != null && category.getDescription().equals(""))) {
            mViewHolder.tvDescription.setVisibility(View.GONE);
        } else {
            // The description is rendered as HTML, so markup in it is formatted rather than shown
            // literally.
            mViewHolder.tvDescription.setText(Html.fromHtml(category.getDescription()));
            mViewHolder.tvDescription.setVisibility(View.VISIBLE);
        }
        // Every category needs a non-null type, because equals is called on it.
        if (category.getType().equals(TypeRender.FEATURE)) {

            showAppsFeature(mViewHolder, category.getApps());

        } else {
            // Each non-feature bind hides the flipper and shows the app list, undoing an earlier
            // FEATURE binding of the same recycled row.
            mViewHolder.vpViewFeature.setVisibility(View.GONE);
            mViewHolder.rvContainApp.setVisibility(View.VISIBLE);

            if (category.getType().equals(TypeRender.GRID)) {
                mViewHolder.cvCardOfList.setCardElevation(0);
                // Nested scrolling is turned off so the inner list does not take part in nested
                // scrolling with the outer list.
                mViewHolder.rvContainApp.setLayoutManager(new LinearLayoutManager(mContext.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                mViewHolder.rvContainApp.setNestedScrollingEnabled(false);
                // A new ListAppAdapter is created on every bind, using the item layout that
                // matches the mode.
                mViewHolder.rvContainApp.setAdapter(new ListAppAdapter(mContext, mDataSet.get(position).getApps(), R.layout.view_app_gird));

            } else {
                mViewHolder.cvCardOfList.setCardElevation(sizeCardView);
                mViewHolder.rvContainApp.setLayoutManager(new LinearLayoutManager(mContext.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                mViewHolder.rvContainApp.setNestedScrollingEnabled(false);
                mViewHolder.rvContainApp.setAdapter(new ListAppAdapter(mContext, mDataSet.get(position).getApps(), R.layout.view_app_list));
            }
        }
        return convertView;
    }

    /**
     * Cached child views of one row, stored in that row's tag.
     */
    private class ViewHolder {
        TextView tvTitle, tvDescription;
        RecyclerView rvContainApp;
        ViewFlipper vpViewFeature;
        CardView cvCardOfList;
    }

    /**
     * Rebuilds the flipper for each bind. It adds one center-cropped ImageView per app, loaded
     * through LoadImage and tagged with that app's action link.
     */
    private void showAppsFeature(ViewHolder mViewHolder, List < App > apps) {
        mViewHolder.vpViewFeature.setVisibility(View.VISIBLE);
        mViewHolder.rvContainApp.setVisibility(View.GONE);
        // a recycled row still holds the images of its previous binding
        mViewHolder.vpViewFeature.removeAllViews();
        for (int i = 0; i < apps.size(); i++) {
            final ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LoadImage.getImage(mContext, apps.get(i).getFeatureImage(), imageView);
            mViewHolder.vpViewFeature.addView(imageView);
            imageView.setTag(apps.get(i).getActionLink());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the tag is null, tapping the image does nothing; otherwise the link is
                    // opened by whichever app handles it.
                    if (imageView.getTag() != null) {
                        String link = (String) imageView.getTag();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        // A single image has nothing to flip to, so the 5000 ms interval and auto start are set
        // only when there are two or more images.
        if (apps.size() > 1) {
            mViewHolder.vpViewFeature.setFlipInterval(5000);
            mViewHolder.vpViewFeature.setAutoStart(true);
        }
    }
}
