/*
 * Keeps a list of names and a parallel array of ticked flags. The dialog from performClick edits
 * the flags through onClick, and each change rebuilds the spinner's single displayed row from the
 * ticked names. setItems must come first, since it sizes the flags array to match the names; until
 * then both are empty.
 */
package eu.solrivex.mobile.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Spinner that lets the user tick several of its items in a dialog and shows the ticked ones,
 * comma separated.
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    private String[] items = new String[0];
    private boolean[] selection = new boolean[0];
    private final ArrayAdapter<String> display;

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        display = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(display);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // A tick reported for a position outside the current flags array is ignored.
        if (which >= 0 && which < selection.length) {
            selection[which] = isChecked;
            refresh();
        }
    }

    @Override
    public boolean performClick() {
        // The dialog opens with the current flags, and the OK button only closes it, since each
        // tick is applied as it happens.
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, selection, this)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }

    public void setItems(String[] newItems) {
        items = newItems;
        selection = new boolean[items.length];
        refresh();
    }

    /**
     * Ticks exactly the items named.
     */
    public void setSelection(String[] selected) {
        List<String> names = Arrays.asList(selected);
        // Names not among the items are ignored: with items A, B, C, passing C and X leaves only C
        // ticked.
        for (int i = 0; i < items.length; i++)
            selection[i] = names.contains(items[i]);
        refresh();
    }

    /**
     * Ticks only the item named.
     */
    public void setSelection(String selected) {
        setSelection(new String[]{selected});
    }

    public List<String> getSelectedStrings() {
        List<String> result = new LinkedList<String>();
        for (int i = 0; i < items.length; i++)
            if (selection[i]) result.add(items[i]);
        return result;
    }

    public String getSelectedItemsAsString() {
        StringBuilder sb = new StringBuilder();
        for (String s : getSelectedStrings()) {
            // The separator goes only between names, so ticked A and C give "A, C" and none ticked
            // gives an empty string.
            if (sb.length() > 0) sb.append(", ");
            sb.append(s);
        }
        return sb.toString();
    }

    private void refresh() {
        // The adapter holds exactly one entry after this, the joined text, even when that text is
        // empty.
        display.clear();
        display.add(getSelectedItemsAsString());
    }
}
