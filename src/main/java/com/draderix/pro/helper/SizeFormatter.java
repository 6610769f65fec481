/*
 * Turns a byte count into a short, localized size string with at most one decimal.
 */
package com.draderix.pro.helper;

import android.content.Context;

import com.draderix.pro.R;

public class SizeFormatter
{
	public static String formatSize(Context context, long size)
	{
		// Thresholds mix 1000 and 1024, and integer division truncates before the /10f step.
		// Example: 5,000,000 > 1,024,000, so 5,000,000/102,400 = 48, giving 4.8 plus the megabyte
		// abbreviation.
		return (
			size > 1024 * 1000 * 1000
			? (size / (1024 * 100 * 1000) / 10f) + context.getString(R.string.abbrev_gigabytes)
			: size > 1024 * 1000
			? (size / (1024 * 100) / 10f) + context.getString(R.string.abbrev_megabytes)
			: size > 1024
			? (size / (102) / 10f) + context.getString(R.string.abbrev_kilobytes)
			: size + context.getString(R.string.abbrev_bytes)
		);
	}
}
