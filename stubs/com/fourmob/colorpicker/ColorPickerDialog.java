/*
 * Stand-in for the com.fourmob.colorpicker library, which no registry serves: only the members
 * the app calls. Shows the colours as swatches in rows of the given number of columns, the
 * selected one marked; a tap reports the colour and closes, a dismissal tells the dismiss
 * listener.
 */
package com.fourmob.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ColorPickerDialog extends DialogFragment {
    public interface OnDismissListener {
        void onDismiss(ColorPickerDialog dialog);
    }

    private int mTitleResId;
    private int[] mColors;
    private int mSelectedColor;
    private int mColumns;
    private int mSize;
    private ColorPickerSwatch.OnColorSelectedListener mListener;
    private OnDismissListener mDismissListener;

    /** size 1 = large swatches, anything else small. */
    public void initialize(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        mTitleResId = titleResId;
        mColors = colors;
        mSelectedColor = selectedColor;
        mColumns = columns;
        mSize = size;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        mListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        int side = (int) ((mSize == 1 ? 64 : 48) * density);
        LinearLayout table = new LinearLayout(getActivity());
        table.setOrientation(LinearLayout.VERTICAL);
        table.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout row = null;
        for (int i = 0; i < mColors.length; i++) {
            if (i % mColumns == 0) {
                row = new LinearLayout(getActivity());
                table.addView(row);
            }
            final int color = mColors[i];
            TextView swatch = new TextView(getActivity());
            swatch.setBackgroundColor(color);
            swatch.setGravity(Gravity.CENTER);
            if (color == mSelectedColor) {
                // The selected colour gets a text check mark, where the library's swatch shows a
                // checkmark image.
                swatch.setText("\u2713");
                swatch.setTextColor(Color.red(color) + Color.green(color) + Color.blue(color) > 384 ? Color.BLACK : Color.WHITE);
            }
            swatch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mListener != null) mListener.onColorSelected(color);
                    dismiss();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(side, side);
            lp.setMargins(side / 8, side / 8, side / 8, side / 8);
            // A dark outline, so that white and near-white swatches show on the white dialog.
            FrameLayout outline = new FrameLayout(getActivity());
            outline.setBackgroundColor(Color.DKGRAY);
            int border = Math.max(1, side / 24);
            outline.setPadding(border, border, border, border);
            outline.addView(swatch);
            row.addView(outline, lp);
        }
        return new AlertDialog.Builder(getActivity()).setTitle(mTitleResId).setView(table).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismissListener != null) mDismissListener.onDismiss(this);
    }
}
