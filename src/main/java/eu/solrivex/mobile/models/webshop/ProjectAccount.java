package eu.solrivex.mobile.models.webshop;

/**
 * A project account of a customer account.
 */
public class ProjectAccount {
    public String ProjectNumber;
    public String Name;
    public boolean IsDefaultProjectAccount;

    @Override
    public String toString() {
        return ProjectNumber + " - " + Name;
    }
}
