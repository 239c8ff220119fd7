/*
 * Inflates a color wheel with saturation/value and opacity bars plus a hex text field, and keeps
 * the field and the wheel in step. Each picker change updates mCurrentColor and its eight-digit
 * hex string, notifies the external listener, and rewrites the field. The apply button is enabled
 * only for six or eight typed characters that differ from the current hex, and it parses the typed
 * text back into the picker. The constructor's color seeds the picker's color, its old center
 * color and the field.
 */
package com.ui.lib.larswerkman.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.obnorel.lockscreen.lite.R;

public class ColorPickerView extends FrameLayout {
    /**
     * Last color reported by the picker, starting with the constructor's color.
     */
    public int mCurrentColor = Color.WHITE;
    private String mCurrentColorHex = null;
    private ColorPicker.OnColorChangedListener mColorChangedListener = null;

    public ColorPickerView(Context context,
                           int aCurrentColor) {
        super(context);
        mCurrentColor = aCurrentColor;
        // Eight lowercase ARGB hex digits without '#', e.g. white gives "ffffffff".
        mCurrentColorHex = String.format("%08x", mCurrentColor);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.color_picker_view, this, true);

        final ColorPicker colorPicker = (ColorPicker) findViewById(R.id.color_picker_picker);
        final SVBar svBar = (SVBar) findViewById(R.id.color_picker_svbar);
        final OpacityBar opacityBar = (OpacityBar) findViewById(R.id.color_picker_opacitybar);
        final EditText hexInput = (EditText) findViewById(R.id.color_picker_hex);
        final Button hexApply = (Button) findViewById(R.id.color_picker_change);

        colorPicker.addSVBar(svBar);
        colorPicker.addOpacityBar(opacityBar);
        colorPicker.setColor(mCurrentColor);
        colorPicker.setOldCenterColor(mCurrentColor);
        hexInput.setText(mCurrentColorHex);

        hexInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String colorInput = s.toString();
                int inputLength = colorInput.length();
                // With current hex "ffffffff", typing "ff0000" enables the button, while seven
                // characters or "ffffffff" itself keep it disabled.
                boolean enable = ((inputLength == 6 || inputLength == 8) && !mCurrentColorHex.equals(colorInput));
                hexApply.setEnabled(enable);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        hexApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Six digits parse as RGB and eight as ARGB; non-hex digits throw
                    // NumberFormatException, and the picker falls back to the current color.
                    int color = Color.parseColor("#" + hexInput.getText());
                    colorPicker.setColor(color);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    colorPicker.setColor(mCurrentColor);
                }
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard opened for the hex field.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        colorPicker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                mCurrentColor = color;
                // Updated before setText below, so the watcher compares the new text with the new
                // hex and disables the apply button.
                mCurrentColorHex = String.format("%08x", mCurrentColor);
                if (mColorChangedListener != null) {
                    mColorChangedListener.onColorChanged(color);
                }
                hexInput.setText(mCurrentColorHex);
            }
        });
    }

    public void setOnColorChangedListener(ColorPicker.OnColorChangedListener listener) {
        mColorChangedListener = listener;
    }
}
