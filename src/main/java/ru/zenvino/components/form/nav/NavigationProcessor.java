package ru.zenvino.components.form.nav;

import ru.zenvino.components.form.WMFormField;

/**
 * An event sink interface that can be implemented for every field focus controller that would receive all the most
 * important events during form navigation. This interface provides all necessary methods to process validation of
 * the fields, as well custom logic for form submission and field navigation.
 * <p/>
 * Please refer to {@link ru.zenvino.components.form.nav.FormFieldsNavigationController} class for how these methods
 * are called.
 */
public interface NavigationProcessor
{
    /**
     * If this method returns false, all attempts to move focus to another field will succeed, regardless of validity of
     * the current one.
     * <p/>
     * If it returns true, the current field is validated with validateField() before the focus is moved. If a
     * FieldValidationError is thrown, its message is displayed to the user and the focus is not moved.
     * <p/>
     * If a SilentIgnoreValidationError is thrown, navigation is instantly stopped without moving to another field and
     * without displaying the error to the user.
     *
     * @return true if the current field must be validated prior to navigation, false for continuous navigation without
     * validation.
     */
    boolean validateFieldsOnNavigation();

    /**
     * If this method returns false, all attempts to submit the form will not check field validity before calling
     * onFormCompleted() callback.
     * <p/>
     * If it returns true, all fields are validated in order with validateField() before submission. If a
     * FieldValidationError is thrown, its message is displayed to the user, the failed field gets the focus after the
     * message is closed and no submission occurs.
     * <p/>
     * If a SilentIgnoreValidationError is thrown, the failed field is focused and no submission occurs, without
     * displaying the error to the user.
     *
     * @return true if all fields must be validated prior to submission, false to submit without validation.
     */
    boolean validateFieldsOnSubmit();

    /**
     * Validates the value of the supplied form field. Throws a FieldValidationError if the value is not valid.
     *
     * @param field      form field to validate
     * @param controller form field navigator
     */
    void validateField(final WMFormField field, final FormFieldsNavigationController controller);

    /**
     * Called on user interaction to obtain the next form field. If null is returned, the controller falls back to the
     * next empty field, or submits the form if there is none.
     *
     * @param currentField Currently focused form field
     * @param controller   Form field navigator
     * @return next form field to focus, or null to use the default navigation
     */
    WMFormField getNextFieldForNavigation(final WMFormField currentField, final FormFieldsNavigationController controller);


    /**
     * Called when the form is actually completed
     */
    void onFormCompleted(final FormFieldsNavigationController controller);

    /**
     * Called when the user clicks the hint of a form field
     *
     * @param field Form field whose hint was clicked
     */
    void onFormFieldHintClick(final WMFormField field);


}
