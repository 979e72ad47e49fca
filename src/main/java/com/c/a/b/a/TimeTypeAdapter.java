/*
 * Converts java.sql.Time to and from JSON strings in the 12-hour "hh:mm:ss a" pattern, and maps
 * JSON null to null in both directions. FACTORY creates an adapter only for the exact Time type.
 * The synchronized methods guard the adapter's own SimpleDateFormat.
 */
package com.c.a.b.a;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adapter for java.sql.Time.
 */
final public class TimeTypeAdapter extends TypeAdapter<Time> {

	public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
		@SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
		@Override
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
			return type.getRawType() == Time.class
					? (TypeAdapter<T>) new TimeTypeAdapter()
					: null;
		}
	};

	private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

	@Override
	public synchronized Time read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		try {
			// Only the time of day is parsed, so the date part falls back to the epoch day. For
			// example, "01:30:00 PM" becomes 13:30 on 1 January 1970 in the default time zone.
			Date d = format.parse(in.nextString());
			return new Time(d.getTime());
		} catch (ParseException e) {
			// Text that does not match the pattern reaches Gson as a JsonSyntaxException.
			throw new JsonSyntaxException(e);
		}
	}

	@Override
	public synchronized void write(JsonWriter out, Time value) throws IOException {
		out.value(value == null ? null : format.format(value));
	}
}
