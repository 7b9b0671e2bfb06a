/*
 * Feeds a list of ItemMenu entries to a list widget, one row per entry showing its icon and title.
 * getView reuses recycled row views and keeps their child views in a ViewHolder stored as the
 * view's tag, so findViewById runs only when a row is first inflated. The adapter keeps the
 * caller's list object rather than a copy.
 */
package vn.lanvetra.dictionary.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.lanvetra.dictionary.R;
import vn.lanvetra.dictionary.models.ItemMenu;

public class NavListAdapter extends BaseAdapter {

    private ArrayList<ItemMenu> listData;
    private LayoutInflater layoutInflater;
    private Context mContext;

    public NavListAdapter(ArrayList<ItemMenu> listData, Context mContext) {
        this.listData = listData;
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow list order and change if entries move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse, so a new one is inflated and
        // its holder attached.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_nav_custom, null);
            holder = new ViewHolder();
            holder.imageIcon = convertView.findViewById(R.id.nav_img_icon);
            holder.title = convertView.findViewById(R.id.nav_title);
            convertView.setTag(holder);
        } else {
            // Recycled views were built by the branch above, so their tag always holds a
            // ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }

        ItemMenu item = this.listData.get(position);
        // Icon and title are both set on every call, so a reused row never keeps the previous
        // item's data.
        holder.imageIcon.setImageResource(item.getIdImage());
        holder.title.setText(item.getTitle());

        return convertView;
    }

    static class ViewHolder {
        ImageView imageIcon;
        TextView title;
    }
}
