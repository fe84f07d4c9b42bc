/*
 * Context a deserializer calls to turn a nested JsonElement into an object of the given Type,
 * throwing JsonParseException on failure.
 */
package eu.branebex.labs.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public interface JsonDeserializationContext 
{
  public <T> T deserialize(JsonElement json, Type typeOfT) throws JsonParseException;
}
