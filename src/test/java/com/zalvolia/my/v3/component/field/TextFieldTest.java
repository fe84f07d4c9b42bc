/*
 * A Robolectric test that takes a TextField through three states with one EmailValidator, checking
 * validateWith's result and the error after each. The states are empty, a domain without a dot,
 * and a full address, and each error message must come from the matching constructor argument.
 */
package com.zalvolia.my.v3.component.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.zalvolia.my.v3.component.field.validators.EmailValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.zenvino.R;

@RunWith(RobolectricTestRunner.class)
public class TextFieldTest {

    /** As the activation screen checks its e-mail field, one validator for every try. */
    @Test
    public void emailValidatorRejectsABadAddressWithItsOwnMessageAndAcceptsAGoodOne() {
        Context context = RuntimeEnvironment.getApplication();
        TextField field = new TextField(context);
        EditText typed = (EditText) field.getEditorComponent();
        // The first message is for an empty field and the second for a malformed address; the
        // assertions below depend on this argument order.
        EmailValidator validator = new EmailValidator(context.getString(R.string.enum_activation_missedemail), context.getString(R.string.invalid_email));

        // A new field is empty, so it fails with the missing-address message.
        assertFalse(field.validateWith(validator));
        assertEquals(context.getString(R.string.enum_activation_missedemail), field.getError().toString());

        // An address with no dot after @ fails with the invalid message, replacing the earlier
        // error.
        typed.setText("user@example");
        assertFalse(field.validateWith(validator));
        assertEquals(context.getString(R.string.invalid_email), field.getError().toString());

        typed.setText("user@example.com");
        assertTrue(field.validateWith(validator));
        // A valid address clears the error to null, not to empty text.
        assertNull(field.getError());
    }
}
