/*
 * Shows a color palette dialog and returns the picked color to the activity that started this one.
 * The caller may pass the current color as a decimal integer string extra, and it becomes the
 * preselected swatch. Picking a swatch sends its int back with RESULT_OK under the "MESSAGE"
 * extra, in the same decimal string form. Dismissing the dialog finishes the activity without
 * calling setResult here.
 */
package com.draderix.pro;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.fourmob.colorpicker.ColorPickerDialog;
import com.fourmob.colorpicker.ColorPickerSwatch;
import com.nostra13.example.universalimageloader.Constants;

public class ColorPicker extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_color_picker);
		ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
		
		// Swatches in the order they appear in the dialog; each is a packed ARGB int, so
		// Color.rgb(255, 192, 203) yields 0xFFFFC0CB.
		int[] color = new int[]{Color.BLACK, Color.GRAY, Color.WHITE, Color.rgb(255, 192, 203), Color.parseColor("#E3CCA2"),
				Color.parseColor("#3EADEB"), Color.parseColor("#3A3A3A"), Color.parseColor("#888888"), Color.parseColor("#5F5F5F"),
				Color.parseColor("#F8F9FE"), Color.parseColor("#FAFAFA"), Color.parseColor("#FFF0F0"),
				Color.parseColor("#DBBE88"), Color.parseColor("#CEA75E"), Color.parseColor("#BB8D39"),
				Color.parseColor("#3EADEB"), Color.parseColor("#1692D3"), Color.parseColor("#116D9F"), Color.parseColor("#0A405C"),
				Color.parseColor("#FFAEC9"), Color.parseColor("#FF7F27"), Color.parseColor("#A349A4"),
				Color.parseColor("#ED1C24")};

		final Bundle extras = getIntent().getExtras();
		// Read as a decimal int string, the same form onColorSelected sends back: Color.BLACK goes
		// out as "-16777216" and parses back to the same int, while a non-numeric string would
		// make parseInt throw.
		final String selectedColor = extras.getString(Constants.Extra.ACTIVITY_SELECTED_COLOR, null);
		
		if (selectedColor != null) {
			colorPickerDialog.initialize(R.string.color_pick,
					color, Integer.parseInt(selectedColor), 3, 2);
		} else {
			// With no color passed in, black is preselected.
			colorPickerDialog.initialize(R.string.color_pick,
					color, Color.BLACK, 3, 2);
		}

		colorPickerDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {

			@Override
			public void onColorSelected(int color) {
				final Intent intentMessage = new Intent();
				intentMessage.putExtra("MESSAGE", String.valueOf(color));
				// Hands the picked color back to the caller; finish then closes this activity so
				// control returns there.
				setResult(RESULT_OK, intentMessage);
				finish();
			}
		});

		colorPickerDialog.setOnDismissListener(new ColorPickerDialog.OnDismissListener() {
			
			@Override
			public void onDismiss(ColorPickerDialog dialogFragment) {
				// Closing the dialog without a pick ends the activity too, so it does not stay
				// open with no dialog.
				finish();
			}
		});
		// The dialog is a fragment, so it is shown through the support fragment manager under the
		// tag "colorpicker".
		colorPickerDialog.show(getSupportFragmentManager(), "colorpicker");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_color_picker, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean retval = true;
		// Up navigation returns to the parent activity; any other item falls to the default
		// handling, and its return value is passed on.
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;
	
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;

	}

}
