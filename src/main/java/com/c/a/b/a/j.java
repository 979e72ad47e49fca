package com.c.a.b.a;

import com.c.a.t;
import com.c.a.v;
import com.c.a.w;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Adapter for java.sql.Date. DateFormat isn't thread safe, so this class
 * synchronizes its read and write methods.
 */
public final class j extends v<Date> {

	/**
	 * Supplies this adapter only when the requested type is exactly java.sql.Date; any other type,
	 * subclasses included, gets null so another factory can handle it.
	 */
	public static final w a = new w() {
		@SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
		@Override
		public <T> v<T> a(com.c.a.f gson, com.c.a.c.a_2<T> type) {
			return type.a() == Date.class
					? (v<T>) new j()
					: null;
		}
	};

	/**
	 * Day-only pattern, so time of day is lost on write. Month names follow the default locale.
	 */
	private final DateFormat b_3 = new SimpleDateFormat("MMM d, yyyy");

	@Override
	public synchronized Date b(com.c.a.d.a_2 in) {
		// A JSON null is consumed and returned as null rather than parsed.
		if (in.f() == com.c.a.d.b.NULL) {
			in.j();
			return null;
		}
		try {
			long utilDate = b_3.parse(in.h()).getTime();
			return new Date(utilDate);
		} catch (ParseException e) {
			throw new t(e);
		}
	}

	@Override
	public synchronized void a(com.c.a.d.c out, Date value) throws IOException {
		out.b(value == null ? null : b_3.format(value));
	}
}
