package eu.branebex.labs.gson;

import java.lang.reflect.Type;

public interface JsonDeserializer<T>
{
  public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException;
}
