/*
 * Plain data holder for a concept group, filled by Gson.
 */
package eu.solrivex.mobile.models.mainpage;

@SuppressWarnings("unused")
public class ConceptGroup {
    public int ID;
    public String Name;
    public String ImageURL;
}
