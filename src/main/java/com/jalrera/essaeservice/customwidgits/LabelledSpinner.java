/*
 * Stacks a label, a spinner and a hidden red error line in a vertical layout. The widget is its
 * own spinner's selection listener. It updates the error line and then forwards each event, with
 * itself as the first argument, to the one OnItemChosenListener. The error line shows only while
 * the default error is enabled and position 0 is selected.
 */
package com.jalrera.essaeservice.customwidgits;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.jalrera.essaeservice.R;

/**
 * A label (app:labelText) over a Spinner. The Spinner's selections are handed on to the
 * OnItemChosenListener. With the default error enabled, choosing the first item (the "Select..."
 * placeholder of every caller) shows "Please select an item" under the Spinner.
 */
public class LabelledSpinner extends LinearLayout implements AdapterView.OnItemSelectedListener {

    /**
     * Receives the spinner's callbacks with the LabelledSpinner as first argument, so one listener
     * can tell several widgets apart.
     */
    public interface OnItemChosenListener {
        void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id);

        void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView);
    }

    private final Spinner spinner;
    private final AppCompatTextView errorLabel;
    /**
     * Off by default, so a new widget shows no error until setDefaultErrorEnabled(true).
     */
    private boolean isDefaultErrorEnabled = false;
    /**
     * Null until set; the callbacks check for that and then only update the error line.
     */
    private OnItemChosenListener onItemChosenListener;

    public LabelledSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        AppCompatTextView label = new AppCompatTextView(context);
        // The label text is read from the labelText attribute, and the TypedArray is recycled
        // straight after.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabelledSpinner);
        label.setText(typedArray.getString(R.styleable.LabelledSpinner_labelText));
        typedArray.recycle();
        addView(label);
        spinner = new AppCompatSpinner(context);
        spinner.setOnItemSelectedListener(this);
        addView(spinner);
        errorLabel = new AppCompatTextView(context);
        errorLabel.setText("Please select an item");
        errorLabel.setTextColor(Color.RED);
        errorLabel.setVisibility(GONE);
        addView(errorLabel);
    }

    public Spinner getSpinner() {
        return spinner;
    }

    /** Sets the items; the chosen position stays chosen while the new items still hold it. */
    public void setItemsArray(CharSequence[] items) {
        // The old position is read before the new adapter replaces it. Position 0 is not restored
        // because a new adapter starts there anyway. A position beyond the new items is dropped;
        // for example, chosen 3 with three new items falls back to 0.
        int chosen = spinner.getSelectedItemPosition();
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        if (chosen > 0 && chosen < items.length) {
            spinner.setSelection(chosen);
        }
    }

    public void setDefaultErrorEnabled(boolean enabled) {
        isDefaultErrorEnabled = enabled;
        // Visibility is updated at once from the current selection, not just on the next choice.
        errorLabel.setVisibility(enabled && spinner.getSelectedItemPosition() == 0 ? VISIBLE : GONE);
    }

    public void setOnItemChosenListener(OnItemChosenListener onItemChosenListener) {
        this.onItemChosenListener = onItemChosenListener;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View itemView, int position, long id) {
        // Any position other than 0 hides the error again.
        errorLabel.setVisibility(isDefaultErrorEnabled && position == 0 ? VISIBLE : GONE);
        if (onItemChosenListener != null) {
            onItemChosenListener.onItemChosen(this, adapterView, itemView, position, id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        if (onItemChosenListener != null) {
            onItemChosenListener.onNothingChosen(this, adapterView);
        }
    }
}
