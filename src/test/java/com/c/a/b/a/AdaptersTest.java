/*
 * JUnit checks of this package's Gson adapters. They cover the text formats of the java.sql.Date
 * and Time adapters, their null handling and their parse failure. They also cover how
 * TreeTypeAdapter uses a serializer or deserializer and falls back to Gson's reflective adapter
 * for the missing side.
 */
package com.c.a.b.a;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.sql.Date;
import java.sql.Time;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class AdaptersTest {
    static class Point {
        int x, y;
    }

    @Test
    public void sqlDateAndTimeRoundTripAsTextAndNull() {
        // Month names follow the default locale, so it is pinned to US for "Dec" to match.
        Locale.setDefault(Locale.US);
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(SqlDateTypeAdapter.FACTORY).registerTypeAdapterFactory(TimeTypeAdapter.FACTORY).create();
        assertEquals("\"Dec 16, 2026\"", gson.toJson(Date.valueOf("2026-12-16")));
        assertEquals(Date.valueOf("2026-12-16"), gson.fromJson("\"Dec 16, 2026\"", Date.class));
        assertNull(gson.fromJson("null", Date.class));
        assertEquals("\"01:02:03 PM\"", gson.toJson(Time.valueOf("13:02:03")));
        // Compared as text, which shows only the hours, minutes and seconds.
        assertEquals(Time.valueOf("13:02:03").toString(), gson.fromJson("\"01:02:03 PM\"", Time.class).toString());
        try {
            // A day-first numeric date does not match the month-name pattern, so the
            // ParseException must surface as JsonSyntaxException.
            gson.fromJson("\"16.12.2026\"", Date.class);
            fail();
        } catch (JsonSyntaxException expected) {
        }
    }

    @Test
    public void treeAdapterUsesSerializerAndFallsBackToDelegate() {
        // Writes a Point as a two-element array by calling back into Gson through the context.
        JsonSerializer<Point> serializer = (point, type, context) -> context.serialize(new int[]{point.x, point.y});
        JsonDeserializer<Point> deserializer = (json, type, context) -> {
            int[] xy = context.deserialize(json, int[].class);
            Point point = new Point();
            point.x = xy[0];
            point.y = xy[1];
            return point;
        };
        // Each factory passes itself to TreeTypeAdapter so that getDelegateAdapter skips it and
        // finds the next adapter, here Gson's reflective one for Point.
        class Factory implements TypeAdapterFactory {
            final boolean serialize;

            Factory(boolean serialize) {
                this.serialize = serialize;
            }

            @SuppressWarnings("unchecked")
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                return type.getRawType() == Point.class
                        ? new TreeTypeAdapter<>(serialize ? (JsonSerializer<T>) serializer : null,
                        serialize ? null : (JsonDeserializer<T>) deserializer, gson, type, this) : null;
            }
        }
        // This Gson has only a serializer. Writing gives the array form, while reading falls back
        // to the reflective delegate and expects an object.
        Gson writer = new GsonBuilder().registerTypeAdapterFactory(new Factory(true)).create();
        Point point = new Point();
        point.x = 1;
        point.y = 2;
        assertEquals("[1,2]", writer.toJson(point));
        assertEquals(3, writer.fromJson("{\"x\":3,\"y\":4}", Point.class).x);
        // With a serializer present, TreeTypeAdapter writes the null itself.
        assertEquals("null", writer.toJson(null, Point.class));

        // This Gson has only a deserializer. Writing goes to the reflective delegate and reading
        // expects the array form. A JSON null returns null without calling the deserializer.
        Gson reader = new GsonBuilder().registerTypeAdapterFactory(new Factory(false)).create();
        assertEquals("{\"x\":1,\"y\":2}", reader.toJson(point));
        assertEquals(4, reader.fromJson("[3,4]", Point.class).y);
        assertNull(reader.fromJson("null", Point.class));
    }
}
