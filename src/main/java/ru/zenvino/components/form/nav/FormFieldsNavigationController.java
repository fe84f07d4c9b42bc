package ru.zenvino.components.form.nav;

import com.zalvolia.my.v3.screen.BaseActivity;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

import java.util.ArrayList;
import java.util.List;

import ru.zenvino.App;
import ru.zenvino.components.form.WMAbstractField;
import ru.zenvino.components.form.WMFormField;

/**
 * Utility class that helps to orchestrate the behaviour of form fields.
 * <p/>
 * To use this class, you must create an instance of this class, supply a list of fields in the appropriate order
 * (the order you want the field focus to be moved on button click from field to field), optionally assign a
 * NavigationProcessor instance to handle field validation and field transition conditions (default behaviour is to
 * move the focus to the next empty field in vertical order), and call the start method. Additionally, first form field
 * will be automatically focused, so it's a good idea to hide the soft keyboard somewhere at the start of your form.
 */
public class FormFieldsNavigationController implements WMAbstractField.WMFieldListener
{

    protected List<WMFormField> fields = new ArrayList<WMFormField>();
    protected NavigationProcessor processor;
    /**
     * Index into fields of the field that has focus. It is -1 when the focused field is not in the
     * list, and focus() and stop() then do nothing.
     */
    int currentFieldIndex = 0;

    public FormFieldsNavigationController addField(WMFormField field)
    {
        this.fields.add(field);
        // Only WMAbstractField instances report actions back; other field types are navigated to
        // but never trigger onAction().
        if (field instanceof WMAbstractField)
        {
            ((WMAbstractField) field).setFieldListener(this);
        }
        return this;
    }

    public FormFieldsNavigationController addFields(WMFormField... fields)
    {
        // Replaces the whole list, unlike addField(), which appends.
        this.fields.clear();
        for (WMFormField field : fields)
        {
            addField(field);
        }
        return this;
    }

    public void setProcessor(final NavigationProcessor processor)
    {
        this.processor = processor;
    }

    @Override
    public void onAction(final WMFormField field)
    {
        // The default target is computed from currentFieldIndex, not from the field argument.
        WMFormField nextField = findDefaultNextField();

        // SilentIgnoreValidationError extends FieldValidationError, so its catch must stay first;
        // otherwise silent errors would open a dialog with an empty message.
        try
        {
            if (processor != null)
            {
                if (processor.validateFieldsOnNavigation())
                {
                    processor.validateField(field, this);
                }
            }
        }
        catch (SilentIgnoreValidationError e)
        {
            return;
        }
        catch (FieldValidationError loudError)
        {
            // Focus is returned to the invalid field only after the dialog closes, so the user can
            // correct it.
            ((BaseActivity) App.getDialogContext()).showError(loudError.getValidationErrorMessage(), new RTDialogs.RTModalDialogResultListener()
            {
                @Override
                public void onDialogClosed()
                {
                    field.focusField();
                }
            });

            return;
        }

        // A non-null field from the processor overrides the default next field.
        WMFormField userDefinedNextField = processor == null ? null : processor.getNextFieldForNavigation(field, this);

        if (userDefinedNextField != null)
        {
            nextField = userDefinedNextField;
        }

        if (nextField != null)
        {
            nextField.focusField();
            currentFieldIndex = fields.indexOf(nextField);
        }
        else
        {
            // There is no empty editable field left to move to, so navigation ends in a submit.
            submit();
        }
    }

    @Override
    public void onHintClick(final WMFormField field)
    {
        if (processor != null)
        {
            processor.onFormFieldHintClick(field);
        }
    }

    /**
     * Searches the next empty, editable field starting after the current field and wrapping around to the first one.
     * If all the other fields are filled already, null is returned
     *
     * @return next empty field or null
     */
    private WMFormField findDefaultNextField()
    {
        WMFormField field = null;
        int lookupFieldIndex = currentFieldIndex;
        lookupFieldIndex++;

        // This loop runs size - 1 times, so the current field is never returned. With 4 fields and
        // current index 2 it checks 3, 0, 1. With 0 or 1 fields it returns null at once.
        for (int i = 1; i < fields.size(); i++)
        {
            if (lookupFieldIndex > (fields.size() - 1))
            {
                lookupFieldIndex = 0;
            }

            field = fields.get(lookupFieldIndex);

            if (!field.isReadonly() && field.isEmpty())
            {
                return field;
            }

            lookupFieldIndex++;
        }

        return null;
    }

    /**
     * Starts form field navigation from the first field
     */
    public void start()
    {
        // With an empty list this does nothing and currentFieldIndex keeps its value.
        if (fields.size() > 0)
        {
            fields.get(0).focusField();
            currentFieldIndex = 0;
        }
    }

    public void start(WMFormField field)
    {
        final int idx = fields.indexOf(field);

        if (idx >= 0)
        {
            field.focusField();
            currentFieldIndex = idx;
        }
        else
        {
            // A field that is not in the list starts navigation from the first field instead.
            start();
        }
    }

    /**
     * Restores the focus to the currently focused field, if started already
     */
    public void focus()
    {
        final int currentFieldIndex = getCurrentFieldIndex();
        if (currentFieldIndex >= 0 && fields.size() > 0)
        {
            fields.get(currentFieldIndex).focusField();
        }
    }

    /**
     * Processes the navigation event the same way as the user clicks the "next" or Enter button on the current field
     */
    public void nextField()
    {
        // This requires a valid currentFieldIndex; an empty list or -1 makes fields.get() throw.
        onAction(fields.get(currentFieldIndex));
    }

    /**
     * Try to submit the form to the processor
     */
    public void submit()
    {
        if (processor != null)
        {
            if (processor.validateFieldsOnSubmit())
            {
                // Tracks the field being validated, so the catch blocks know which one failed.
                // Fields are checked in list order and the first failure stops submission.
                WMFormField lastErrorField = null;

                try
                {
                    for (WMFormField f : fields)
                    {
                        lastErrorField = f;
                        processor.validateField(f, this);
                    }
                }
                catch (SilentIgnoreValidationError e)
                {
                    lastErrorField.focusField();
                    currentFieldIndex = fields.indexOf(lastErrorField);
                    return;
                }
                catch (FieldValidationError validationError)
                {
                    final WMFormField errField = lastErrorField;
                    // The index moves to the failed field at once, but focus waits until the error
                    // dialog is closed.
                    currentFieldIndex = fields.indexOf(lastErrorField);
                    ((BaseActivity) App.getDialogContext()).showError(validationError, new RTDialogs.RTModalDialogResultListener()
                    {
                        @Override
                        public void onDialogClosed()
                        {
                            errField.focusField();
                        }
                    });
                    return;
                }
            }
            // Reached when submit validation is off or every field passed.
            processor.onFormCompleted(this);
        }
        else
        {
            // Without a processor, submitting only returns focus to the first field; this throws
            // on an empty list.
            fields.get(0).focusField();
            currentFieldIndex = 0;
        }
    }

    /**
     * Returns the list of assigned form fields
     *
     * @return List of form fields
     */
    public List<WMFormField> getFields()
    {
        return fields;
    }

    /**
     * Returns the index of the current field.
     *
     * @return index of the current field
     */
    public int getCurrentFieldIndex()
    {
        return currentFieldIndex;
    }

    /**
     * Stops the field navigation controller - closes the soft keyboard of the current field
     */
    public void stop()
    {
        final int currentFieldIndex = getCurrentFieldIndex();
        if (currentFieldIndex >= 0 && fields.size() > 0)
        {
            fields.get(currentFieldIndex).closeKeyboard();
        }
    }

}
