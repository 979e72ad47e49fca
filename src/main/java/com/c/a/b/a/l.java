package com.c.a.b.a;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Converts values through a serializer and deserializer via a JSON tree, and
 * falls back to a lazily looked up delegate adapter for the missing side.
 */
public final class l<T> extends TypeAdapter<T> {
	private final JsonSerializer<T> b;
	private final JsonDeserializer<T> c;
	final Gson a;
	private final TypeToken<T> d;
	private final TypeAdapterFactory e;
	private final l<T>.a_2 f = new a_2();
	private TypeAdapter<T> g;

	public l(JsonSerializer<T> serializer, JsonDeserializer<T> deserializer, Gson gson, TypeToken<T> typeToken, TypeAdapterFactory factory) {
		this.b = serializer;
		this.c = deserializer;
		this.a = gson;
		this.d = typeToken;
		this.e = factory;
	}

	/**
	 * The delegate is looked up on first use and then reused from g.
	 */
	private TypeAdapter<T> b() {
		TypeAdapter<T> d = this.g;
		return d != null ? d : (this.g = this.a.getDelegateAdapter(this.e, this.d));
	}

	@Override
	public void write(JsonWriter out, T value) throws IOException {
		// With no serializer, writing goes entirely to the delegate, null values included.
		if(this.b == null) {
			this.b().write(out, value);
		} else if(value == null) {
			out.nullValue();
		} else {
			JsonElement tree = this.b.serialize(value, this.d.getType(), this.f);
			Streams.write(tree, out);
		}

	}

	@Override
	public T read(JsonReader in) throws IOException {
		// With no deserializer, reading goes to the delegate. Otherwise the whole value is read
		// into a tree before converting.
		if(this.c == null) {
			return this.b().read(in);
		} else {
			JsonElement value = Streams.parse(in);
			return value.isJsonNull()?null:this.c.deserialize(value, this.d.getType(), this.f);
		}
	}

	private final class a_2 implements JsonSerializationContext, JsonDeserializationContext {
		private a_2() {
		}

		@Override
		public JsonElement serialize(Object src) {
			return a.toJsonTree(src);
		}

		@Override
		public JsonElement serialize(Object src, Type typeOfSrc) {
			return a.toJsonTree(src, typeOfSrc);
		}

		@SuppressWarnings("unchecked")
		@Override
		public <R> R deserialize(JsonElement json, Type typeOfT) throws JsonParseException {
			return (R) a.fromJson(json, typeOfT);
		}
	}
}
