/*
 * Turns each CardItem into a card_row view. onCreateViewHolder inflates a row, and CardViewHolder
 * finds its two TextViews once. onBindViewHolder then only copies the item's title and description
 * into those views. The row count is read from the list on every call.
 */
package cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldetor.fdaregulations.R;

import java.util.List;

/**
 * Shows the caller's list of cards, not a copy: the caller fills it and then calls
 * notifyDataSetChanged.
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {
    private final List<CardItem> items;

    public CardAdapter(List<CardItem> items) {
        this.items = items;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With false the row comes back unattached and RecyclerView attaches it itself; true would
        // return parent instead of the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_row, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        CardItem item = items.get(position);
        // Both texts are set on every bind, so a reused row keeps nothing from the item it showed
        // before.
        holder.titleView.setText(item.getTitle());
        holder.descriptionView.setText(item.getDescription());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView descriptionView;

        CardViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.card_title);
            descriptionView = view.findViewById(R.id.card_description);
        }
    }
}
