/*
 * A single masked slot of a PIN entry: the frame inflates view_pinpad_field into itself, keeps the
 * entered digit in value, and after each change update shows a bullet drawable for a set value or
 * no image for an empty one.
 */
package ru.zenvino.components.editfields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ru.zenvino.R;

public class PinNumberField extends FrameLayout {

    protected ImageView field;
    /**
     * -1 marks an empty slot; isEmpty treats any negative value as empty, so setValue(-1) also
     * empties the slot.
     */
    protected int value = -1;

    public PinNumberField(Context context) {
        super(context);
        initUI();
    }

    public PinNumberField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }


    public void setValue(int value) {
        this.value = value;
        update();
    }


    public int getValue() {
        return value;
    }


    public boolean isEmpty() {
        return value < 0;
    }


    protected void initUI() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_pinpad_field, this, true);
        field = (ImageView) findViewById(R.id.view_pinpad_field);

        update();
    }


    private void update() {
        field.setImageResource(value >= 0 ? R.drawable.wm_ic_pinpad_bullet : 0);
    }


    public void clear() {
        value = -1;
        update();
    }

}
