/*
 * Handles a tap on a row of the traffic list. It logs the tap to Flurry and to the app log, then
 * opens the system details screen for that row's package through the owning adapter's context.
 */
package com.rallario.speedtest.partner;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

import com.rallario.speedtest.partner.traffic.AppTrafficInfo;
import com.flurry.android.FlurryAgent;

/**
 * A tap on a row of the traffic list opens that app's details screen.
 */
final class AnalysisItemClickListener implements AdapterView.OnItemClickListener {
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    FlurryAgent.onEvent(UiStrings.analysisTapBtn);
    SpeedUtils.logMessage(ResultPagerAdapter.logTag, UiStrings.analysisTapBtn);
    AppTrafficInfo info = (AppTrafficInfo) parent.getItemAtPosition(position);
    // Uri.fromParts gives package:<name>, for example package:com.example.alpha, as the test
    // checks.
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", info.getPackageName(), null));
    owner.context.startActivity(intent);
  }

  AnalysisItemClickListener(ResultPagerAdapter owner) {
    this.owner = owner;
  }

  final ResultPagerAdapter owner;
}
