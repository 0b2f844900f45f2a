/*
 * A two-page ViewPager adapter: page 0 shows a speed result and page 1 a traffic list. The
 * constructor inflates both pages and finds views both in them and in the host Activity's own
 * layout, so it needs an Activity whose content view is already set. showHistory fills the header,
 * the assessment and two progress bars from one History record. It then resizes views by screen
 * width, with exact-match overrides for three screen sizes. The pages are fixed views that the
 * pager adds and removes, not recreated.
 */
package com.rallario.speedtest.partner;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallario.speedtest.R;
import com.rallario.speedtest.config.AppConfig;
import com.rallario.speedtest.partner.history.History;
import com.rallario.speedtest.partner.traffic.AppTrafficAdapter;
import com.rallario.speedtest.view.DoodleProgressBar;

import java.util.ArrayList;
import java.util.List;

public class ResultPagerAdapter extends PagerAdapter {

  public ResultPagerAdapter(Context context) {
    super();
    this.context = context;
    pages = new ArrayList();
    // The casts mean the context must be an Activity, or a ClassCastException is thrown.
    LayoutInflater inflater = ((Activity)this.context).getLayoutInflater();

    speedPage = inflater.inflate(R.layout.viewpage_result, null);
    pages.add(speedPage);
    listPage = inflater.inflate(R.layout.viewpage_list, null);
    pages.add(listPage);

    listAdapter = new AppTrafficAdapter(this.context);
    // These lookups search the Activity's layout, not the pages, and return null if it has not
    // been set yet.
    headerLayout = (LinearLayout) ((Activity)this.context).findViewById(R.id.layout_result_labelbar);
    listTitle = (TextView) listPage.findViewById(R.id.view_result_text_title);
    listIcon = (ImageView) listPage.findViewById(R.id.img_result_icon);
    topPanel = (RelativeLayout) ((Activity)this.context).findViewById(R.id.panel_main_toppanel);
    topIcon = (ImageView) ((Activity)this.context).findViewById(R.id.img_result_logo);
    operatorText = (TextView) ((Activity)this.context).findViewById(R.id.text_result_operator);
    speedText = (TextView) ((Activity)this.context).findViewById(R.id.text_result_speed);
    assessmentIcon = (ImageView) speedPage.findViewById(R.id.img_result_emoji);
    assessmentText = (TextView) speedPage.findViewById(R.id.text_result_emoji);
    descriptionText = (TextView) speedPage.findViewById(R.id.text_result_description);
    speedBar = (DoodleProgressBar) speedPage.findViewById(R.id.prog_result_speed);
    averageBar = (DoodleProgressBar) speedPage.findViewById(R.id.prog_result_average);
    trafficList = (ListView) listPage.findViewById(R.id.list_result_history);
    
    trafficList.setAdapter(listAdapter);
    trafficList.setOnItemClickListener(new AnalysisItemClickListener(this));
    trafficList.setOnScrollListener(new AnalysisScrollListener(this));
  }

  @Override
  public final int getCount() {
    return pages.size();
  }

  @Override
  public final Object instantiateItem(View container, int position) {
    ((ViewPager) container).addView((View) pages.get(position));
    return pages.get(position);
  }

  @Override
  public final boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public final void destroyItem(View container, int position, Object object) {
    ((ViewPager) container).removeView((View) pages.get(position));
  }  

  public final void showHistory(History history) {
    topIcon.setImageResource(SpeedUtils.getLevelIcon(history.getNetworkType()));
    operatorText.setText(history.getNetworkOperator());
    speedText.setText(SpeedUtils.formatMbps(history.getSpeed()));
    // Each assessment entry is [drawable id, title, description], looked up once per field.
    assessmentIcon.setImageResource((Integer) (SpeedUtils.getAssessment(history.getAssessment()))[0]);
    assessmentText.setText((CharSequence) (SpeedUtils.getAssessment(history.getAssessment()))[1]);
    descriptionText.setText((CharSequence) (SpeedUtils.getAssessment(history.getAssessment()))[2]);
    // The bar scale comes from the configured speed level, not from the record: range[0] is the
    // bar maximum and range[1] the average mark.
    double[] range = SpeedUtils.getSpeedRange(AppConfig.getSpeedLevel(context));
    speedBar.setMax((int) (range[0]));
    averageBar.setMax((int) (range[0]));
    averageBar.setProgress((int) (range[1]));
    averageBar.setProgressText(SpeedUtils.formatMbps(range[1]));
    speedBar.setProgressText(SpeedUtils.formatMbps(history.getSpeed()));
    int maxValue = speedBar.getMax();
    // For example, level 3 gives max 10, so a speed of 4.5 gives 10 * (4.5 / 10) = 4.5, shown as
    // progress 4. Level 2 has max 1, so any speed under 1 truncates to 0.
    double progressValue = maxValue * ((history.getSpeed()) / ((range[0])));
    speedBar.setProgress((int) progressValue);
    topIcon.invalidate();
    operatorText.invalidate();
    speedBar.invalidate();
    speedPage.invalidate();
    listPage.invalidate();
    LinearLayout.LayoutParams sparams = (LinearLayout.LayoutParams) speedBar.getLayoutParams(), aparams = (LinearLayout.LayoutParams) averageBar.getLayoutParams();
    DisplayMetrics outsideMetrics = new DisplayMetrics();
    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(outsideMetrics);
    int width = outsideMetrics.widthPixels, height = outsideMetrics.heightPixels;
    LinearLayout.LayoutParams iparams = (LinearLayout.LayoutParams) this.assessmentIcon.getLayoutParams(), tparams = (LinearLayout.LayoutParams) descriptionText.getLayoutParams();
    LinearLayout.LayoutParams plparams = (LinearLayout.LayoutParams) listTitle.getLayoutParams();
    RelativeLayout.LayoutParams llparams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
    LinearLayout.LayoutParams liparams = (LinearLayout.LayoutParams) listIcon.getLayoutParams();
    // The defaults scale with width and have floors: at width 480, iSize = 168, aSize = 33.6
    // raised to 50, and tSize = 9.6 raised to 12.
    int iSize = (int) (width * 0.35);
    float aSize = width * 0.07f;
    if (aSize < 50) aSize = 50;
    float tSize = width * 0.02f;
    if (tSize < 12) tSize = 12;
    RelativeLayout.LayoutParams pparams = (RelativeLayout.LayoutParams) topPanel.getLayoutParams(), logoLayoutParams = (RelativeLayout.LayoutParams) topIcon.getLayoutParams(), operatorLayoutParams = (RelativeLayout.LayoutParams) operatorText.getLayoutParams(), speedLayoutParams = (RelativeLayout.LayoutParams) speedText.getLayoutParams();

    // On a 240x320 screen the description and both bars are hidden, and the default sizes still
    // apply.
    if (width == 240 && height == 320) {
      descriptionText.setVisibility(View.GONE);
      speedBar.setVisibility(View.GONE);
      averageBar.setVisibility(View.GONE);
    } else if (width == 800 && (height == 1232 || height == 1280)) {
      sparams.height = 30;
      aparams.height = 30;
      // This branch overrides the floors above; at width 800, aSize = 96, tSize = 40 and iSize =
      // 400.
      aSize = width * 0.12f;
      tSize = width * 0.05f;

      iSize = (int) (width * 0.5);
      operatorText.setTextSize(20);
      speedText.setTextSize(20);
      pparams.height = 50;
      logoLayoutParams.width = 40;
      logoLayoutParams.height = 40;
      tparams.bottomMargin = 100;

      llparams.topMargin = 30;
      listTitle.setTextSize(20);
      liparams.width = LinearLayout.LayoutParams.MATCH_PARENT;
      liparams.topMargin = 30;
      plparams.topMargin = 20;
    } else if (width == 320 && height == 480) {
      // Set after the floor, so at width 320, aSize is 19.2 and iSize is 105.
      iSize = (int) (width * 0.33);
      aSize = width * 0.06f;
    }

    // Every params object is written back, even when no branch changed it.
    descriptionText.setLayoutParams(tparams);
    topPanel.setLayoutParams(pparams);
    topIcon.setLayoutParams(logoLayoutParams);
    operatorText.setLayoutParams(operatorLayoutParams);
    speedText.setLayoutParams(speedLayoutParams);
    headerLayout.setLayoutParams(llparams);
    listTitle.setLayoutParams(plparams);
    listIcon.setLayoutParams(liparams);
    // iSize is used for both width and height, so the assessment icon is always square.
    iparams.width = iSize;
    iparams.height = iSize;
    this.assessmentIcon.setLayoutParams(iparams);
    assessmentText.setTextSize(aSize);
    descriptionText.setTextSize(tSize);
    speedBar.setLayoutParams(sparams);
    averageBar.setLayoutParams(aparams);
  }

  /**
   * Package-private, so other classes in this package can reach the Activity.
   */
  Context context;
  private List pages;
  private AppTrafficAdapter listAdapter;
  private LinearLayout headerLayout;
  private TextView listTitle;
  private ImageView listIcon;
  private RelativeLayout topPanel;
  private ImageView topIcon;
  private TextView operatorText;
  private TextView speedText;
  private ImageView assessmentIcon;
  private TextView assessmentText;
  private TextView descriptionText;
  private DoodleProgressBar speedBar;
  private DoodleProgressBar averageBar;
  private ListView trafficList;
  private View speedPage;
  private View listPage;

  /**
   * Package-private so the list listeners in this package can log under this adapter's tag.
   */
  static final String logTag = ResultPagerAdapter.class.getSimpleName();
}
