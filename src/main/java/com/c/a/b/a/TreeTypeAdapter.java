/*
 * Adapts a type through a user-supplied JsonSerializer and JsonDeserializer that work on
 * JsonElement trees. It streams a built tree out on write and parses a whole tree in on read. When
 * either side is null, that direction goes to a delegate adapter, which Gson finds by skipping
 * past the given factory; the delegate is looked up once and cached. The inner context hands
 * nested values back to the same Gson instance.
 */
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
public final class TreeTypeAdapter<T> extends TypeAdapter<T> {
	private final JsonSerializer<T> serializer;
	private final JsonDeserializer<T> deserializer;
	final Gson gson;
	private final TypeToken<T> typeToken;
	private final TypeAdapterFactory factory;
	private final TreeTypeAdapter<T>.GsonContextImpl context = new GsonContextImpl();
	/**
	 * Stays null until the first write or read that needs it, at which point delegate() fills it
	 * in.
	 */
	private TypeAdapter<T> delegate;

	public TreeTypeAdapter(JsonSerializer<T> serializer, JsonDeserializer<T> deserializer, Gson gson, TypeToken<T> typeToken, TypeAdapterFactory factory) {
		this.serializer = serializer;
		this.deserializer = deserializer;
		this.gson = gson;
		this.typeToken = typeToken;
		this.factory = factory;
	}

	/**
	 * The delegate is looked up on first use and then reused.
	 */
	private TypeAdapter<T> delegate() {
		TypeAdapter<T> d = this.delegate;
		// getDelegateAdapter skips past the given factory, so the delegate found is never this
		// same adapter again.
		return d != null ? d : (this.delegate = this.gson.getDelegateAdapter(this.factory, this.typeToken));
	}

	@Override
	public void write(JsonWriter out, T value) throws IOException {
		if(this.serializer == null) {
			this.delegate().write(out, value);
		} else if(value == null) {
			out.nullValue();
		} else {
			JsonElement tree = this.serializer.serialize(value, this.typeToken.getType(), this.context);
			Streams.write(tree, out);
		}

	}

	@Override
	public T read(JsonReader in) throws IOException {
		if(this.deserializer == null) {
			return this.delegate().read(in);
		} else {
			// The whole value is read into a tree first. A JSON null returns null without reaching
			// the deserializer.
			JsonElement value = Streams.parse(in);
			return value.isJsonNull()?null:this.deserializer.deserialize(value, this.typeToken.getType(), this.context);
		}
	}

	private final class GsonContextImpl implements JsonSerializationContext, JsonDeserializationContext {
		private GsonContextImpl() {
		}

		@Override
		public JsonElement serialize(Object src) {
			// Context calls go through the full Gson instance, so nested values use every
			// registered adapter, including this one for further values of type T.
			return gson.toJsonTree(src);
		}

		@Override
		public JsonElement serialize(Object src, Type typeOfSrc) {
			return gson.toJsonTree(src, typeOfSrc);
		}

		@SuppressWarnings("unchecked")
		@Override
		public <R> R deserialize(JsonElement json, Type typeOfT) throws JsonParseException {
			return (R) gson.fromJson(json, typeOfT);
		}
	}
}
