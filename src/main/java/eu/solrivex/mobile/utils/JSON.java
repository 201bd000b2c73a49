package eu.solrivex.mobile.utils;

import android.content.Context;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Gson set up for the services: dates travel as "/Date(ms)/" both ways, Context fields of the
 * models are left out, and a List is read as the LinkedList the models keep their Items in.
 */
public class JSON {

    // Made once: a Gson is immutable and safe to share between threads.
    private static final Gson GSON = create();

    public static Gson getGson() {
        return GSON;
    }

    /**
     * Returns the same instance as getGson, so reading and writing share one set of rules.
     */
    public static Gson getSerializeGson() {
        return GSON;
    }

    private static Gson create() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateAdapter())
                .registerTypeAdapter(List.class, new InstanceCreator<List<?>>() {
                    @Override
                    public List<?> createInstance(Type type) {
                        // Used where a field or value is declared as List. A field declared as
                        // ArrayList or another concrete class gets that class instead.
                        return new LinkedList<Object>();
                    }
                })
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // Any field whose declared type is Context or a subclass of it is neither
                        // written nor read.
                        return Context.class.isAssignableFrom(f.getDeclaredClass());
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();
    }

    private static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
        @Override
        public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
            // For example, 1500000000000 ms goes out as "/Date(1500000000000)/". A time before
            // 1970 gives a negative number.
            return new JsonPrimitive("/Date(" + date.getTime() + ")/");
        }

        // Reads the milliseconds of "/Date(ms)/"; an offset after them ("+0100") is ignored.
        @Override
        public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            String s = json.getAsString();
            int start = s.indexOf('(') + 1;
            // The character after '(' is taken unchecked, so a leading '-' is kept. For
            // "/Date(1500000000000+0100)/", start is 6 and the digits stop at '+'. Without '('
            // start is 0, so a bare "123" reads as 123.
            int end = start + 1;
            while (end < s.length() && Character.isDigit(s.charAt(end))) end++;
            try {
                return new Date(Long.parseLong(s.substring(start, end)));
            } catch (Exception e) {
                // Empty text, text with no digits, and numbers too long for a long all end here.
                throw new JsonParseException("Not a date: " + s);
            }
        }
    }
}
