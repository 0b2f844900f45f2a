/*
 * Shared strings: analytics event names passed to FlurryAgent.onEvent and to the debug log, plus
 * user-facing prompts and messages. All the fields are public static and not final, so any class
 * can reassign one, and the change applies app-wide.
 */
package com.rallario.speedtest.partner;

public final class UiStrings {
    public static String apiKey = "YOUR_FLURRY_API_KEY";
    /**
     * Event names follow a screen_control pattern, so the analytics shows which screen each tap
     * came from.
     */
    public static String mainHistoryBtn = "btn_main_history";
    public static String mainMoreBtn = "btn_main_more";
    public static String mainMoreFeedbackBtn = "btn_main_more_feedback";
    public static String mainMoreRateBtn = "btn_main_more_rate";
    public static String mainTestStartBtn = "btn_main_test_start";
    public static String mainTestStopBtn = "btn_main_test_stop";
    public static String resultSwipeToAnalysisBtn = "btn_main_result_swipeToAnalysis";
    public static String resultRollBtn = "btn_main_result_roll";
    public static String analysisSwipeToResultBtn = "btn_main_analysis_swipeToResult";
    public static String analysisRollBtn = "btn_main_analysis_roll";
    public static String analysisTapBtn = "btn_main_analysis_tap";
    public static String historyClearBtn = "btn_history_clear";
    public static String historyDeleteOneBtn = "btn_history_deleteOne";
    /**
     * Plain direction words, kept apart from the event names above.
     */
    public static String directionLeft = "left";
    public static String directionRight = "right";
    public static String historyUndoBtn = "btn_history_undo";
    public static String feedbackSendBtn = "btn_feedback_send";
    public static String feedbackHistoryBtn = "btn_feedback_history";
    /**
     * The strings from here on are shown to the user, not logged as events.
     */
    public static String deleteAllPrompt = "Delete all records?";
    public static String networkErrorMessage = "Please check your network connection.";
    public static String feedbackNoticeMessage = "you have a message in feedback";
    public static String networkIssueTitle = "Network Issue";
    public static String findingLabel = "Finding";
    public static String computingIpMessage = "Computing ip address, please wait...";
}
