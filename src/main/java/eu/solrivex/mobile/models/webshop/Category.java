package eu.solrivex.mobile.models.webshop;

/**
 * A catalog node; Image is a path under /media, null or "" when the category has none.
 */
public class Category {
    public int ID;
    public String Name;
    public String Image;

    /**
     * This is a field-by-field copy. The String fields are shared, which is possible because
     * strings are immutable.
     */
    public Category Copy() {
        Category c = new Category();
        c.ID = this.ID;
        c.Name = this.Name;
        c.Image = this.Image;
        return c;
    }
}
