/*
 * Holds a host message for one entry of Message.Lines.
 */
package eu.solrivex.mobile.models.utils;

class Line {
    public String Host_Message;

}
