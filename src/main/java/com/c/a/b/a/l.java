package com.c.a.b.a;

import com.c.a.r;
import com.c.a.s;
import com.c.a.v;
import com.c.a.w;

import java.io.IOException;

/**
 * Converts values through a serializer and deserializer via a JSON tree, and
 * falls back to a lazily looked up delegate adapter for the missing side.
 */
public final class l<T> extends v<T> {
	private final s<T> b;
	private final com.c.a.k<T> c;
	final com.c.a.f a;
	private final com.c.a.c.a_2<T> d;
	private final w e;
	private final l<T>.a_2 f = new a_2();
	private v<T> g;

	public l(s<T> serializer, com.c.a.k<T> deserializer, com.c.a.f gson, com.c.a.c.a_2<T> typeToken, w factory) {
		this.b = serializer;
		this.c = deserializer;
		this.a = gson;
		this.d = typeToken;
		this.e = factory;
	}

	/**
	 * The delegate is looked up on first use and then reused from g.
	 */
	private v<T> b() {
		v<T> d = this.g;
		return d != null ? d : (this.g = this.a.a(this.e, this.d));
	}

	@Override
	public void a(com.c.a.d.c out, T value) throws IOException {
		// With no serializer, writing goes entirely to the delegate, null values included.
		if(this.b == null) {
			this.b().a(out, value);
		} else if(value == null) {
			out.f();
		} else {
			com.c.a.l tree = this.b.a(value, this.d.b(), this.f);
			com.c.a.b.l.a(tree, out);
		}

	}

	@Override
	public T b(com.c.a.d.a_2 in) {
		// With no deserializer, reading goes to the delegate. Otherwise the whole value is read
		// into a tree before converting.
		if(this.c == null) {
			return this.b().b(in);
		} else {
			com.c.a.l value = com.c.a.b.l.a(in);
			return value.j()?null:this.c.a(value, this.d.b(), this.f);
		}
	}

	private final class a_2 implements com.c.a.j, r {
		private a_2() {
		}
	}
}
