/*
 * A dropdown entry holding display text, a value and an optional tag object.
 */
package eu.solrivex.mobile.widgets;

public class DropDownItem {

	public String Text;
	public String Value;
	public Object Tag;

	public DropDownItem()
	{

	}

	public DropDownItem(String text, String value)
	{
		Text=text;
		Value=value;
	}

	public DropDownItem(String text, String value, Object tag)
	{
		Text=text;
		Value=value;
		Tag=tag;
	}

	/**
	 * This overloads rather than overrides equals(Object), so collections do not call it. The tag
	 * is compared only when this item has one, and the argument's Text and Value must be non-null.
	 */
	public boolean equals(DropDownItem item) {
		if (item == null)
			return false;
		else if (this.Tag!=null) {
			if (item.Text.equals(this.Text) && item.Value.equals(this.Value) && this.Tag.equals(item.Tag)) return true;
			else return false;
		}
		else {
			if (item.Text.equals(this.Text) && item.Value.equals(this.Value)) return true;
			else return false;
		}
	}

}
