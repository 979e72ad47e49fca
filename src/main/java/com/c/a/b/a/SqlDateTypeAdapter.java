/*
 * Converts java.sql.Date to and from JSON strings in the "MMM d, yyyy" pattern, and maps JSON null
 * to a null date in both directions. FACTORY creates a fresh adapter only for the exact
 * java.sql.Date type. Each adapter owns one SimpleDateFormat, and its synchronized read and write
 * methods take turns using it.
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
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Adapter for java.sql.Date. DateFormat isn't thread safe, so this class
 * synchronizes its read and write methods.
 */
public final class SqlDateTypeAdapter extends TypeAdapter<Date> {

	/**
	 * Returns null for every other type, which lets Gson try its other factories. Subclasses of
	 * java.sql.Date fail the equality check.
	 */
	public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
		@SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
		@Override
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
			return type.getRawType() == Date.class
					? (TypeAdapter<T>) new SqlDateTypeAdapter()
					: null;
		}
	};

	private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

	@Override
	public synchronized Date read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		try {
			// The pattern is parsed with the default locale and time zone. For example, "Jan 5,
			// 2020" becomes midnight of that day, and the java.sql.Date keeps the same millisecond
			// value.
			long utilDate = format.parse(in.nextString()).getTime();
			return new Date(utilDate);
		} catch (ParseException e) {
			throw new JsonSyntaxException(e);
		}
	}

	@Override
	public synchronized void write(JsonWriter out, Date value) throws IOException {
		out.value(value == null ? null : format.format(value));
	}
}
