/*
 * Supplies a RecyclerView with rows of UserWord entries, showing each word in bold with its stored
 * description below it. updateRecycleView replaces the contents of the adapter's list object in
 * place and then redraws every row. getItem returns the entry at a row position, for example to
 * handle a tap on that row.
 */
package vn.lanvetra.dictionary.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.lanvetra.dictionary.R;
import vn.lanvetra.dictionary.models.UserWord;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.CustomViewHolder> {
    private List<UserWord> listData;

    public RecentAdapter(List<UserWord> listData) { this.listData = listData; }

    public void updateRecycleView(List<UserWord> listWords) {
        // The list given to the constructor is modified, so its owner sees the new contents.
        // Passing that same list here empties it before addAll runs, which leaves no rows.
        listData.clear();
        listData.addAll(listWords);
        notifyDataSetChanged();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_recent, parent, false);

        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() { return listData.size(); }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {
        UserWord word = listData.get(position);

        // The word is placed inside HTML markup, so any markup characters in the word are
        // interpreted rather than shown as they are.
        customViewHolder.textWord.setText(Html.fromHtml("<strong>" + word.getWord() + "</strong>"));
        customViewHolder.textDescription.setText(word.getDescription());
    }

    public UserWord getItem(int position) { return listData.get(position); }

    static class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView textWord;
        TextView textDescription;

        public CustomViewHolder(View view) {
            super(view);
            textWord = view.findViewById(R.id.item_recycle_word);
            textDescription = view.findViewById(R.id.item_recycle_description);
        }
    }
}
