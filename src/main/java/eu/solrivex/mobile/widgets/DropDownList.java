package eu.solrivex.mobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner over its own list of DropDownItems. Items is live: adding to or clearing it updates the
 * shown list at once, so callers may fill Items directly and then select.
 */
public class DropDownList extends Spinner {

    /**
     * Reads Items on every call. Items is declared below but only used once the spinner asks,
     * after construction.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        public int getCount() {
            return Items.size();
        }

        public DropDownItem getItem(int position) {
            return Items.get(position);
        }

        public long getItemId(int position) {
            // The id is the position, so ids shift whenever Items is cleared or refilled.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
        }

        private View bind(int position, View v, ViewGroup parent, int layout) {
            // A recycled view is reused as given. Both layouts provide the android.R.id.text1 view
            // filled here.
            if (v == null) v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            ((TextView) v.findViewById(android.R.id.text1)).setText(Items.get(position).Text);
            return v;
        }
    };

    /**
     * Only add(item) and clear() notify the adapter. Other List methods change Items without
     * refreshing the spinner, and assigning another list to Items drops both overrides.
     */
    @SuppressWarnings("serial")
    public List<DropDownItem> Items = new ArrayList<DropDownItem>() {
        @Override
        public boolean add(DropDownItem item) {
            super.add(item);
            adapter.notifyDataSetChanged();
            // Matches ArrayList.add, which always returns true.
            return true;
        }

        @Override
        public void clear() {
            super.clear();
            adapter.notifyDataSetChanged();
            // Nothing is selected until the list is filled and laid out again.
            setSelection(-1);
        }
    };

    public DropDownList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    public void addItem(DropDownItem item) {
        Items.add(item);
    }

    public void addItem(String text, String value) {
        Items.add(new DropDownItem(text, value));
    }

    /**
     * The selected item of Items, or null when nothing is selected.
     */
    @Override
    public DropDownItem getSelectedItem() {
        int position = getSelectedItemPosition();
        // Covers -1 (nothing selected) and a position left over after Items shrank.
        if (position < 0 || position >= Items.size()) return null;
        return Items.get(position);
    }

    /**
     * Selects the first entry of Items that equals the item (DropDownItem.equals).
     */
    public void setSelectedItem(DropDownItem item) {
        for (int i = 0; i < Items.size(); i++) {
            // With no equal entry the current selection stays as it was.
            if (Items.get(i).equals(item)) {
                setSelection(i);
                return;
            }
        }
    }

    /**
     * Sets the title of the selection dialog.
     */
    public void setTitle(String title) {
        setPrompt(title);
    }
}
