/*
 * Decides what to leave out: one predicate per class, one per field described by Gson
 * FieldAttributes.
 */
package eu.branebex.labs.gson;

import com.google.gson.FieldAttributes;

public interface ExclusionStrategy
{
    public boolean shouldSkipClass(Class<?> clazz);

    public boolean shouldSkipField(FieldAttributes f);
}
