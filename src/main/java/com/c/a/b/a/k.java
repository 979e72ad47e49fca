package com.c.a.b.a;

import com.c.a.t;
import com.c.a.v;
import com.c.a.w;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adapter for java.sql.Time.
 */
final public class k extends v<Time> {

	/**
	 * Matches only the exact java.sql.Time class; any other type gets null so other factories are
	 * tried.
	 */
	public static final w a = new w() {
		@SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
		@Override
		public <T> v<T> a(com.c.a.f gson, com.c.a.c.a_2<T> type) {
			return type.a() == Time.class
					? (v<T>) new k()
					: null;
		}
	};

	/**
	 * Twelve-hour pattern with an AM/PM marker and whole seconds: milliseconds are dropped on
	 * write, and parsed values carry the epoch day.
	 */
	private final DateFormat b_3 = new SimpleDateFormat("hh:mm:ss a");

	@Override
	public synchronized Time b(com.c.a.d.a_2 in) {
		if (in.f() == com.c.a.d.b.NULL) {
			in.j();
			return null;
		}
		try {
			Date d = b_3.parse(in.h());
			return new Time(d.getTime());
		} catch (ParseException e) {
			throw new t(e);
		}
	}

	@Override
	public synchronized void a(com.c.a.d.c out, Time value) throws IOException {
		out.b(value == null ? null : b_3.format(value));
	}
}
