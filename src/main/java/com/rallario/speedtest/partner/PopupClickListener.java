/*
 * Handles clicks for the "more" toggle button and for the two buttons inside the popup it opens.
 * The first toggle click inflates the popup, wires its feedback and rate images back to this same
 * listener, and adjusts sizes for one screen size. Later toggle clicks reuse that popup and show
 * or dismiss it. Feedback opens an email chooser with device details, and rate opens the app's
 * market page. Each action logs an event to Flurry and a debug message.
 */
package com.rallario.speedtest.partner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.speedtest.R;
import com.rallario.speedtest.util.AppInfo;
import com.flurry.android.FlurryAgent;

import java.util.Locale;

/**
 * The context must be an Activity, because the popup sizing casts it to read the screen metrics.
 */
public class PopupClickListener implements View.OnClickListener {

  private static final String logTag = PopupClickListener.class.getSimpleName();
  private PopupWindow popupWindow = null;
  private TextView speedLabel;
  private TextView networkLabel;
  private ImageView networkIcon;
  private ImageView assessmentIcon;
  private View popupView = null;
  private Context context;

  public PopupClickListener(Context context) {
    this.context = context;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_toggle: {
        // A second tap while the popup is showing takes the else branch and dismisses it.
        if (popupWindow == null || !popupWindow.isShowing()) {
          FlurryAgent.onEvent(UiStrings.mainMoreBtn);
          SpeedUtils.logMessage(logTag, UiStrings.mainMoreBtn);
          // The popup and its views are built once and kept for the life of this listener.
          if (popupWindow == null) {
            popupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_popup, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.feedback));
            // Focusable with outside touch and a background drawable, so a tap outside the popup
            // or the back key closes it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // The popup's images route back into this onClick and are handled by their own ids
            // below.
            popupView.findViewById(R.id.img_main_more_feedback).setOnClickListener(this);
            popupView.findViewById(R.id.img_main_more_rate).setOnClickListener(this);

            speedLabel = (TextView) popupView.findViewById(R.id.view_main_more_text_speed);
            networkLabel = (TextView) popupView.findViewById(R.id.view_main_more_text_network);
            networkIcon = (ImageView) popupView.findViewById(R.id.view_main_more_image_network);
            assessmentIcon = (ImageView) popupView.findViewById(R.id.view_main_more_image_assessment);
            DisplayMetrics outsideMetrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(outsideMetrics);
            int width = outsideMetrics.widthPixels, height = outsideMetrics.heightPixels;
            LinearLayout.LayoutParams iparams = (LinearLayout.LayoutParams) networkIcon.getLayoutParams(), aparams = (LinearLayout.LayoutParams) assessmentIcon.getLayoutParams();

            // Only an exact 800-pixel width with a 1232 or 1280 height gets 20 sp labels and
            // 20-pixel icons; every other screen keeps the sizes from the layout.
            if (width == 800 && (height == 1232 || height == 1280)) {
              speedLabel.setTextSize(20);
              networkLabel.setTextSize(20);
              iparams.width = 20;
              iparams.height = 20;
              aparams.width = 20;
              aparams.height = 20;
            }

            networkIcon.setLayoutParams(iparams);
            assessmentIcon.setLayoutParams(aparams);
          }
          // Anchors the popup below the toggle button, 4 pixels lower.
          popupWindow.showAsDropDown(view, 0, 4);
        } else {
          popupWindow.dismiss();
        }
        break;
      }//btn_main_more
      // The popup stays open after this action, unlike the rate action.
      case R.id.img_main_more_feedback: {
        String phoneModel = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
        // The leading blank lines leave room for the user's message above the device details.
        String email = "\n\n\n\n";
        email += "PhoneModel = " + phoneModel + "\n";
        email += "PackageName = " + AppInfo.getPackageName(context) + "\n";
        email += "SpeedtestVersion = " + AppInfo.getVersionName(context) + "\n";
        email += "AndroidVersion = " + "Android " + android.os.Build.VERSION.RELEASE + "\n";
        // Country code, then language name in the default locale, for example "US : English".
        email += "Language = " + Locale.getDefault().getCountry() + " : " + Locale.getDefault().getDisplayLanguage();
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle email.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Speedtest feedback");
        emailIntent.putExtra(Intent.EXTRA_TEXT, email);
        context.startActivity(Intent.createChooser(emailIntent, "Select email application."));
        FlurryAgent.onEvent(UiStrings.mainMoreFeedbackBtn);
        SpeedUtils.logMessage(logTag, UiStrings.mainMoreFeedbackBtn);
        break;
      }//btn_main_more_feedback
      case R.id.img_main_more_rate: {
        // popupWindow cannot be null here, because this button exists only inside the popup built
        // above.
        popupWindow.dismiss();
        try{
          Intent rateIntent = new Intent(Intent.ACTION_VIEW);
          rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          rateIntent.setData(Uri.parse("market://details?id=com.rallario.speedtest"));
          context.startActivity(rateIntent);
        } catch(Exception e) {
          Toast.makeText(context, "Please install a market", Toast.LENGTH_SHORT).show();
        }
        FlurryAgent.onEvent(UiStrings.mainMoreRateBtn);
        SpeedUtils.logMessage(logTag, UiStrings.mainMoreRateBtn);
        break;
      }//btn_main_more_rate
      default:
        break;
    }
  }


}
