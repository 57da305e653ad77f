/*
 * Binds contact names to rows of a RecyclerView and forwards each row tap to the owning activity
 * as a position. The item list can be swapped with updateData, which redraws every row.
 */
package fenbevan.latest.ringtones.instrument;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import fenbevan.latest.ringtones.instrument.Models.ContactsModel;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ItemHolder> {

    /**
     * Kept so row taps can call back into the activity that owns the list.
     */
    public final ContactList_Activity activity;
    public ArrayList<ContactsModel> items;


    public ContactsAdapter(ContactList_Activity activity, ArrayList<ContactsModel> items) {
        this.activity = activity;
        this.items = items;

    }

    @NonNull
    @Override
    public ContactsAdapter.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                         int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View cell = inflater.inflate(R.layout.item_contacts, parent, false);
        return new ItemHolder(cell);

    }

    @Override
    public void onBindViewHolder(@NonNull final ItemHolder holder, final int position) {


        holder.nameView.setText(items.get(position).mName);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is drawn.
        return items == null ? 0 : items.size();
    }

    public void updateData(ArrayList<ContactsModel> viewModels) {
        items = viewModels;
        // Redraws every row, since the new list may differ in both length and order.
        notifyDataSetChanged();
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView nameView;


        public ItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text_view_name);
            // The holder is its own listener, so one listener serves the whole row for its
            // lifetime.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The activity reads its own contact list at this position; the list given through
            // updateData stays the same one it holds.
            activity.onItemClicked(getAdapterPosition());
        }
    }

}
