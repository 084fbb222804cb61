/*
 * Sends app usage to Google Analytics and, while ENABLE_FLURRY is true, copies it to Flurry. Each
 * method that reports to Google Analytics gets its tracker from getTracker, which creates one
 * Tracker per TrackerName on first use and keeps it in the static mTrackers map, so all callers
 * share the same tracker objects. Screen views and single-name events become Analytics screen
 * hits. Category/action/label events become Analytics event hits that are dispatched at once.
 * Timed events go to Flurry only, and endTimedEvent must be called with the same category that
 * started them.
 */
package com.norronia.appontap;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public class Analytics  {
    private static final String TAG = Analytics.class.getSimpleName();
    public static final boolean ENABLE_FLURRY = true;
    public static final boolean ENABLE_CRITTERCISM_BREADCRUMBS= false;
    /**
     * getTracker fills this map under the class lock, so two threads calling it for the same name
     * at the same time still end up sharing one tracker.
     */
    static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    public static String GATrackingId = "UA-00000000-0";
    public Analytics() {
    }
    /**
     * The screen name is set on the shared tracker before the AppView hit is sent, so the hit is
     * recorded under that screen; for example screenView("Home", ctx) also logs the Flurry event
     * "ScreenView - Home".
     */
    public static void screenView(String screen, Context context) {
        Tracker tracker = getTracker(context, TrackerName.APP_TRACKER);
        tracker.setScreenName(screen);
        tracker.send(new HitBuilders.AppViewBuilder().build());
        if (ENABLE_FLURRY){
            FlurryAgent.logEvent("ScreenView - " + screen);
        }
        Log.i(TAG, "screenView - " + screen);
    }
    /**
     * The event name is recorded as a screen view in Google Analytics and as a plain Flurry event
     * of the same name; a null context skips both, and this overload writes nothing to Logcat.
     */
    public static void event(String event, Context context){
        if (context!=null){
            Tracker tracker = getTracker(context, TrackerName.APP_TRACKER);
            tracker.setScreenName(event);
            tracker.send(new HitBuilders.AppViewBuilder().build());
            if (ENABLE_FLURRY){
                FlurryAgent.logEvent(event);
            }
        }
    }
    public static void event(String category, String action, String label, Context context){
        if (context!=null){
            Tracker tracker = getTracker(context, TrackerName.APP_TRACKER);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
            // Queued hits are sent now instead of waiting for the next periodic dispatch.
            GoogleAnalytics.getInstance(context).dispatchLocalHits();
            if (ENABLE_FLURRY){
                Map<String,String> eventParams = new HashMap<String,String>();
                // Flurry gets the category as the event name and one parameter mapping action to
                // label; for example event("Menu", "Open", "Settings", ctx) sends category Menu,
                // action Open and label Settings to Google Analytics, and Flurry event Menu with
                // {Open=Settings}.
                eventParams.put(action,label);
                FlurryAgent.logEvent(category,eventParams);
            }
            Log.i(TAG, "event - " + category + "," + action + "," + label);
        }
    }
    public static void captureEvents(String category, Map<String,String> params, Context context){
        if (context!=null){
            Tracker tracker = getTracker(context, TrackerName.APP_TRACKER);
            // Each map entry becomes its own Google Analytics event, with the key as action and
            // the value as label, dispatched one by one; an empty map sends no Analytics hits, but
            // Flurry below still logs the category.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String action = entry.getKey();
                String label = entry.getValue();
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .build());
                GoogleAnalytics.getInstance(context).dispatchLocalHits();
                Log.i(TAG, "event - " + category + "," + action + "," + label);
            }
            if (ENABLE_FLURRY){
                // Flurry receives the whole map as the parameters of a single event, not one event
                // per entry.
                FlurryAgent.logEvent(category,params);
            }
        }

    }
    /**
     * This always starts a Flurry timed event, whatever ENABLE_FLURRY holds, and sends nothing to
     * Google Analytics.
     */
    public static void startTimedEvent(String category, Map<String,String> params) {
        FlurryAgent.logEvent(category, params, true);
    }
    /**
     * Flurry finds the timed event by its name, so category must equal the one passed to
     * startTimedEvent.
     */
    public static void endTimedEvent(String category) {
        FlurryAgent.endTimedEvent(category);
    }
    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
        GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
        ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a company.
    }

    /**
     * Gets the {@link Tracker} for the {@link Application}. If the {@link Tracker} does not
     * exist, creates one using {@link GoogleAnalytics}.
     *
     * @param trackerId The identifier of the tracker to be returned
     * @return tracker
     */
    public static synchronized Tracker getTracker(Context appContext, TrackerName trackerId) {
        // The context is used only when the tracker for this name is first created, and every
        // TrackerName gets a tracker built from the same GATrackingId.
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(appContext);
            Tracker t = analytics.newTracker(GATrackingId);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }
}
