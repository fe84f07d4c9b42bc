/*
 * Callback a field calls on its editor action and on each interactive text change.
 */
package com.zalvolia.my.v3.component.field;

public interface FieldListener {

    void onFieldEditorAction(Field source);

    void onFieldValueChangedInteractively(Field source);
}
