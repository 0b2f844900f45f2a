/*
 * Caches a row's child views so getView avoids repeating findViewById on each bind.
 */
package com.rallario.speedtest.partner.traffic;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder {
	ProgressBar progress;
    ImageView icon;
    TextView label;
}
