package com.zalvolia.my.components.form;

import android.view.View;

/**
 * Внутренний интерфейс, определяющий свойства поля формы
 */
public interface WMFormField {


    /**
     * Устаавливаем заголовок
     *
     * @param title заголовок
     */
    public void setTitle(CharSequence title);

    /**
     * Устанавливаем хинт
     *
     * @param hint хинт
     */
    public void setHint(CharSequence hint);

    /**
     * Управляет отображением хинта
     * @param visible true если хинт нужно показывать
     */
    public void setHintVisible(boolean visible);

    /**
     * Задает inline хинт (плейсхолдер)
     *
     * @param hint текст
     */
    public void setInlineHint(String hint);

    /**
     * Включает или выключает режим "только для чтения"
     *
     * @param state вкл/выкл
     */
    public void setReadonly(boolean state);

    /**
     * Определяет, имеет ли возможность быть редактированным
     *
     * @return true если поле только для чтения
     */
    public boolean isReadonly();

    /**
     * Процедура установки значения поля вцелом
     *
     * @param value значение
     */
    public void setValue(Object value) ;

    /**
     * Возвращает значение поля в строковом виде
     *
     * @return значение
     */
    public String getTextValue();

    /**
     * Возвращает значение поля в виде целочисленного значения.
     *
     * @return значение
     */
    public int getIntegerValue();

    /**
     * Возвращает значение поля в виде логического значения.
     *
     * @return значение
     */
    public boolean getBooleanValue();

    /**
     * Возвращает значение поля в виде значения long.
     *
     * @return значение
     */
    public long getLongValue();

    /**
     * Возвращает значение поля в виде значения double.
     *
     * @return значение
     */
    public double getDoubleValue();

    /**
     * Возвращает значение поля в неструктурированном виде.
     *
     * @return значение
     */
    public Object getValue();

    /**
     * True makes WMAbstractField hide the text hint and place getCustomHintComponent in its stead.
     */
    public boolean supportsCustomHint();

    /**
     * Called only when supportsCustomHint returns true, once during initialisation.
     */
    public View getCustomHintComponent();

    /**
     * Called once during initialisation; the view is added to the editor container except in
     * layout preview.
     */
    public View getEditorComponent();

    public boolean isEmpty();

    public void showKeyboard();

    public void focusField();

    public boolean isFieldInFocus();

    public void commit();

}
