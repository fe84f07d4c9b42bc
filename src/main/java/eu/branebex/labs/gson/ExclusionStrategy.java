package eu.branebex.labs.gson;

public interface ExclusionStrategy
{
    public boolean shouldSkipClass(Class<?> clazz);

    public boolean shouldSkipField(FieldAttributes f);
}
