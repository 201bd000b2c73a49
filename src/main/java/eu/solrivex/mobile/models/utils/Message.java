/*
 * Parses a server message from JSON into its type, text, host message and order number.
 */
package eu.solrivex.mobile.models.utils;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;

import java.lang.reflect.Type;

 public class Message {
        public int Type;
        public String Host_Message;

        public String Text;
        public Line[] Lines;
        public String Host_OrderNo;

        public Message() {
        }

        /**
         * Copies four parsed fields; Lines is not copied. On a parse error, or on a null parse
         * whose field reads throw, the exception is caught and the fields keep their defaults.
         */
        public Message(String jsonMSG) {
            try {
                Type type = new TypeToken<Message>() {
                }.getType();
                Message msg = JSON.getGson().fromJson(jsonMSG, type);
                this.Host_Message = msg.Host_Message;
                this.Text = msg.Text;
                this.Type = msg.Type;
                this.Host_OrderNo = msg.Host_OrderNo;
            } catch (Exception e) {
                if (Global.debugLogging) {
                    Log.e("Weblink", "" + e);
                }
                e.printStackTrace();

            }
        }
    }
