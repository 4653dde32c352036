package app.daemon;

/**
 * The daemon's feature switches, each on by default.
 */
public enum FeatureFlag {
    ENABLE_TRACK_APP_USE_TIME,
    ENABLE_TRACK_APP_LIVE_TIME,
    ENABLE_TRACK_SCREEN_ON_DURATION,
    ENABLE_UPLOAD_INNER_EVENT,
    ENABLE_PROCESS_START_INNER_DOT
}
