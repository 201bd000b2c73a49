/*
 * Holds one branch's contact data, coordinates and opening hours, and measures its straight-line
 * distance from the device's last known position held by Global.
 */
package eu.solrivex.mobile.models.findsolar;

import android.location.Location;

import eu.solrivex.mobile.utils.Global;

public class Branch {
    public int ID;
    public String Name;
    public String Email;
    public String Phone;
    public String Address;
    public String Picture;
    public String PostalCode;
    public String City;
    public float Latitude;
    public float Longitude;
    public OpeningHoursItemList ListOfOpeningHours;
    public boolean IsCentralWarehouse;
    public boolean DriveOutEnabled;
    public int StockAmount;

    public Branch()
    {

    }

    /**
     * Returns metres from Global's current location to this branch, or 0 when no location is
     * known, so every branch ties at 0 then.
     */
    public float getDistance()
    {
        float retour = 0;

        if (Global.getLocation() != null)
        {
            // creating a location object
            Location targetLocation = new Location(this.Name);
            targetLocation.setLatitude(this.Latitude);
            targetLocation.setLongitude(this.Longitude);
            retour = Global.getLocation().distanceTo(targetLocation);
        }

        return retour;
    }
}
