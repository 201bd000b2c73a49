/*
 * Holds one project from the project list: its ID, title and object number.
 */
package eu.solrivex.mobile.models.webshop;

public class Project {
    public int ID;
    public String Title;
    public String ObjectNr;
}
