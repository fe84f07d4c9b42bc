/*
 * Converts a Gson JsonElement into a T, given the target Type and a context for nested values; may
 * throw JsonParseException.
 */
package eu.branebex.labs.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public interface JsonDeserializer<T>
{
  public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException;
}
