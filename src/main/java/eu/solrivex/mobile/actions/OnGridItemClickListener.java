package eu.solrivex.mobile.actions;

/**
 * Listener of GridView item onclick event
 * */
public interface OnGridItemClickListener {
    /**
     * Called with the position of the clicked grid item.
     */
    public void OnClick(int position);
}
