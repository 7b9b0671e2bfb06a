/*
 * Loads an image from a URL into an ImageView with Picasso, showing the loading drawable until it
 * arrives.
 */
package vn.lanvetra.moreapps.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import vn.lanvetra.moreapps.R;

public class LoadImage {
    public static void getImage(Context context, String url, ImageView imageView) {
        Picasso.with(context)
                .load(url).placeholder(R.drawable.loading)
                .into(imageView);
    }
}
