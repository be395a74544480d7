package com.meldetor.fdaregulations;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a regulation as headers with collapsible bodies. Collapsing removes a header's body
 * entries from items and parks them in that header's children; expanding puts them back.
 */
class RegulationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, not a copy; toggleSection inserts and removes entries in it directly.
     */
    private final List<SectionItem> items;


    RegulationAdapter(List<SectionItem> items) {
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Only HEADER and ITEM have layouts in onCreateViewHolder.
        return items.get(position).type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Get the context of the current view
        // Get the display density of the current device's screen
        // Used to calculate the correct padding that is consistent across different devices.
        // If too small, the text will squish too close to the toggle button. If too big, it will squish too small on large-screen devices

        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density; // this can differ from device to device
        // Pixels = dp × density, truncated to int. At density 2.0 the left padding is 18 dp = 36
        // px, and 5 dp = 10 px top and bottom.
        int eighteenDPPadding = (int)(18 * density); // 18 DP
        int fiveDPPadding = (int)(5 * density); // 5 DP

        switch(viewType){

            // This is the layout for list headers (ie 101.1: Purpose)
            case SectionItem.HEADER:
                LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View listItem = layoutInflater.inflate(R.layout.list_header, parent, false);
                return new HeaderViewHolder(listItem);

            // This is the layout for the items (ie "The purpose of this section is...")
            case SectionItem.ITEM:
                TextView itemTextView = new TextView(context);
                itemTextView.setPadding(eighteenDPPadding, fiveDPPadding, 0, fiveDPPadding);
                itemTextView.setTextColor(ContextCompat.getColor(context, R.color.Black));
                itemTextView.setMovementMethod(LinkMovementMethod.getInstance());
                Linkify.addLinks(itemTextView, Linkify.ALL);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemTextView.setLayoutParams(layoutParams);

                return new RecyclerView.ViewHolder(itemTextView) {};
        }

        // Reached for any view type other than HEADER or ITEM.
        return null; // if it has somehow made this far, it has somehow not correctly told which child layout to use nor created a view holder
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final SectionItem section = items.get(position); 

        switch (section.type) {
            // for headers
            case SectionItem.HEADER:

                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.item = section;
                String currentRawString = section.text;


                // Header text must contain "!!", as in "101.1!!Purpose", giving number "101.1" and
                // title "Purpose". Without "!!", indexOf returns -1 and substring throws. Every
                // "!!" is stripped from the title.
                String headerTitle = currentRawString.substring(currentRawString.indexOf("!!")).replaceAll("!!","");
                String headerNumber = currentRawString.substring(0,currentRawString.indexOf("!!"));

                headerViewHolder.titleView.setText(headerTitle);
                headerViewHolder.numberView.setText(headerNumber);

                // Subpart headers can't be toggled: the button is hidden and any held children are
                // dropped.
                if (headerNumber.startsWith("Subpart")){
                    headerViewHolder.toggleButton.setVisibility(View.GONE);
                    section.children = null;

                    headerViewHolder.titleView.setTypeface(null, Typeface.BOLD);
                    headerViewHolder.numberView.setTypeface(null, Typeface.BOLD);
                }

                else{
                    // Null children means the bodies are in the list now (expanded), so show
                    // minus. A non-null list means they are held back (collapsed), so show plus.
                    if(section.children == null){
                        headerViewHolder.toggleButton.setVisibility(View.VISIBLE);
                        headerViewHolder.toggleButton.setImageResource(R.drawable.circle_minus);

                    }
                    else{
                        headerViewHolder.toggleButton.setVisibility(View.VISIBLE);
                        headerViewHolder.toggleButton.setImageResource(R.drawable.circle_plus);
                    }

                    headerViewHolder.titleView.setTypeface(null, Typeface.NORMAL);
                    headerViewHolder.numberView.setTypeface(null, Typeface.NORMAL);

                }
                // Listeners are set on every bind because holders are recycled and must act on the
                // section now bound.
                headerViewHolder.toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSection(section,headerViewHolder);
                    }
                });
                headerViewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSection(section,headerViewHolder);
                    }
                });
                headerViewHolder.numberView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSection(section,headerViewHolder);
                    }
                });
                break;
            // for items
            case SectionItem.ITEM:
                // "!!!" is the placeholder body that appendLinks gives subparts, so it shows no
                // text, not the text a recycled view held.
                if(items.get(position).text.equals("!!!")){
                    section.children = null;
                    ((TextView) holder.itemView).setText("");
                }
                else{
                    TextView mTextView = (TextView) holder.itemView;
                    mTextView.setText(items.get(position).text);
                    mTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    Linkify.addLinks(mTextView, Linkify.WEB_URLS);
                }
                break;
        }
    }

    // This displays and hides sections of regulations by removing and inserting child sections within the recycler view's adapter
    private void toggleSection(SectionItem section, HeaderViewHolder holder) {
        // Null children means expanded, so this branch collapses.
        if (section.children == null) {
            section.children = new ArrayList<>();
            // indexOf matches by identity, since SectionItem doesn't override equals. It is looked
            // up at tap time because earlier toggles shift positions.
            int ind = items.indexOf(holder.item);
            int origInd = ind;
            int counter = 0;
            // Removes the run of ITEM entries right after the header, stopping at the
            // next HEADER or at the end of the list.
            while (items.size() > ind + 1 && items.get(ind + 1).type == SectionItem.ITEM) { // items that are children also happen to be type ITEM
                counter+=1;
                SectionItem i = items.remove(ind + 1);
                section.children.add(i);
            }
            // Header at index 4 with two bodies: entries 5 and 6 are removed, and this passes 5
            // and 2.
            notifyItemRangeRemoved(origInd + 1, counter);
            holder.toggleButton.setImageResource(R.drawable.circle_plus);
        } else {
            int ind = items.indexOf(holder.item);
            int pos = ind + 1;
            for (SectionItem i : section.children) {
                items.add(pos, i);
                pos++;
            }
            // pos - ind - 1 equals children.size(). Header at 4 with one child: it is inserted at
            // 5, pos ends at 6, and this passes 5 and 1.
            notifyItemRangeInserted(ind+1,pos-ind-1);
            holder.toggleButton.setImageResource(R.drawable.circle_minus);
            // Back to null, which marks the bodies as being in the list again.
            section.children = null;
        }

    }


    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView numberView;
        public ImageView toggleButton;
        /**
         * Set in onBindViewHolder so toggleSection can find this header's current index.
         */
        public SectionItem item;

        public HeaderViewHolder(View view) {
            super(view);
            numberView = view.findViewById(R.id.header_number);
            titleView = view.findViewById(R.id.header_title);
            toggleButton = view.findViewById(R.id.btn_expand_toggle);
        }
    }

    /**
     * HEADER text has the form "label!!title". children is non-null only while a header's bodies
     * are held out of the adapter list.
     */
    public static class SectionItem {

        public static final int HEADER = 0;
        public static final int ITEM = 1;
        public int type;
        public String text;
        public List<SectionItem> children;


        public SectionItem() {
        }

        public SectionItem(int type, String text) {
            this.type = type;
            this.text = text;
        }
    }
}
