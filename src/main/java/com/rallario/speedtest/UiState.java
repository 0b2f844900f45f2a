package com.rallario.speedtest;

/**
 * Mutable holder for the main screen's numeric state, which starts at 3 until the network wait
 * ends.
 */
final class UiState {
    final MainActivity activity;
    public int state;

    UiState(MainActivity activity) {
        this.activity = activity;
        this.state = 3;
    }

}
