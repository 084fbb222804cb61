/*
 * Checks what each static call on Analytics sends to Google Analytics and to Flurry, under
 * Robolectric. startSdks runs before each test: it puts Google Analytics in dry run, starts Flurry
 * and empties the shared Flurry record. A test then calls Analytics and reads the Google Analytics
 * hits back from the log through hits(), which polls the log and parses each line with params().
 * It then compares FlurryRecorder.sEvents and the Analytics log lines with what it expects. Each
 * test's names carry their own suffix, and hits() keeps only hits whose name matches, so hits from
 * other tests are not counted.
 */
package com.norronia.appontap;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Analytics runs in dry run, so each hit it is given is logged under tag GAv4. Flurry runs
 * for real; FlurryRecorder notes each event that reaches it, then hands the call on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsTest.FlurryRecorder.class,
        instrumentedPackages = "com.flurry.android.FlurryAgent")
public class AnalyticsTest {
    /**
     * The application context, set anew in startSdks before each test and passed to each Analytics
     * call that takes one.
     */
    private Context mContext;

    @Implements(FlurryAgent.class)
    public static class FlurryRecorder {
        /**
         * Static, so it outlives each test, and startSdks clears it. Entries are kept in call
         * order, in the string forms built below.
         */
        static final List<String> sEvents = new ArrayList<String>();

        @Implementation
        protected static FlurryEventRecordStatus logEvent(String event) {
            sEvents.add(event);
            return reflector(FlurryAgentReflector.class).logEvent(event);
        }

        @Implementation
        protected static FlurryEventRecordStatus logEvent(String event, Map<String, String> params) {
            // The map's own toString follows the name, so event Share-ce with {tap=facebook} is
            // recorded as Share-ce{tap=facebook}.
            sEvents.add(event + params);
            return reflector(FlurryAgentReflector.class).logEvent(event, params);
        }

        @Implementation
        protected static FlurryEventRecordStatus logEvent(String event, Map<String, String> params,
                                                         boolean timed) {
            // Event Level-te with {level=3} and timed true is recorded as Level-te{level=3}
            // timed=true.
            sEvents.add(event + params + " timed=" + timed);
            return reflector(FlurryAgentReflector.class).logEvent(event, params, timed);
        }

        @Implementation
        protected static void endTimedEvent(String event) {
            sEvents.add("end " + event);
            reflector(FlurryAgentReflector.class).endTimedEvent(event);
        }
    }

    @ForType(FlurryAgent.class)
    interface FlurryAgentReflector {
        @Static @Direct
        FlurryEventRecordStatus logEvent(String event);

        @Static @Direct
        FlurryEventRecordStatus logEvent(String event, Map<String, String> params);

        @Static @Direct
        FlurryEventRecordStatus logEvent(String event, Map<String, String> params, boolean timed);

        @Static @Direct
        void endTimedEvent(String event);
    }

    @Before
    public void startSdks() {
        mContext = RuntimeEnvironment.getApplication();
        GoogleAnalytics.getInstance(mContext).setDryRun(true);
        new FlurryAgent.Builder().build(mContext, "TESTFLURRYKEY0000000");
        // Cleared last, after both SDKs are built, so the list holds only the events the test
        // itself causes.
        FlurryRecorder.sEvents.clear();
    }

    /**
     * Waits for the hits that name screen or category `name` (cd or ec), sent from Google
     * Analytics' own thread, and returns each as its parameters. Hits are handled in order, so
     * waiting for a later hit shows that no hit came before it.
     */
    private static List<Map<String, String>> hits(String key, String name, int count) throws Exception {
        // Tries up to 301 times with 100 ms between tries, about 30 seconds, then returns what it
        // has even if that is fewer than count. With count 0 it returns on the first pass, so
        // callers first wait for a later marker hit.
        for (int wait = 0; ; wait++) {
            // A line such as "Dry run enabled. Would have sent hit: t=screenview, cd=Home-sv"
            // becomes {t=screenview, cd=Home-sv}; the first ": " in the line ends the fixed
            // prefix.
            List<Map<String, String>> hits = ShadowLog.getLogsForTag("GAv4").stream()
                    .filter(item -> item.msg.startsWith("Dry run enabled. Would have sent hit: "))
                    .map(item -> params(item.msg.substring(item.msg.indexOf(": ") + 2)))
                    .filter(hit -> name.equals(hit.get(key)))
                    .collect(toList());
            if (hits.size() >= count || wait == 300) {
                return hits;
            }
            Thread.sleep(100);
        }
    }

    private static Map<String, String> params(String hit) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Each pair splits at its first '=', so a value may hold '=' but not ", ". A pair with no
        // '=' throws, and a repeated key keeps its last value. LinkedHashMap keeps the hit's own
        // order.
        for (String pair : hit.split(", ")) {
            params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        return params;
    }

    private static List<String> analyticsLog() {
        return ShadowLog.getLogsForTag("Analytics").stream().map(item -> item.msg).collect(toList());
    }

    @Test
    public void screenViewSendsTheScreenNameAndLogsIt() throws Exception {
        Analytics.screenView("Home-sv", mContext);
        Map<String, String> hit = hits("cd", "Home-sv", 1).get(0);
        assertEquals("screenview", hit.get("t"));
        // The log line spells it screenView, while the Flurry event below is ScreenView.
        assertTrue(analyticsLog().contains("screenView - Home-sv"));
        assertEquals(List.of("ScreenView - Home-sv"), FlurryRecorder.sEvents);
    }

    @Test
    public void eventIsSentAsAScreenViewNamedAfterIt() throws Exception {
        Analytics.event("Opened-ev", mContext);
        // With no category, Google Analytics gets a screenview whose cd is the event name, and
        // Flurry gets the bare name.
        assertEquals("screenview", hits("cd", "Opened-ev", 1).get(0).get("t"));
        assertEquals(List.of("Opened-ev"), FlurryRecorder.sEvents);
    }

    @Test
    public void categorisedEventSendsOneEventHit() throws Exception {
        Analytics.event("Share-ce", "tap", "facebook", mContext);
        Map<String, String> hit = hits("ec", "Share-ce", 1).get(0);
        assertEquals(List.of("event", "tap", "facebook"), List.of(hit.get("t"), hit.get("ea"), hit.get("el")));
        assertTrue(analyticsLog().contains("event - Share-ce,tap,facebook"));
        assertEquals(List.of("Share-ce{tap=facebook}"), FlurryRecorder.sEvents);
    }

    @Test
    public void captureEventsSendsAHitPerEntryAndOneFlurryEvent() throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("level", "3");
        params.put("score", "120");
        Analytics.captureEvents("Game-ce", params, mContext);
        // Waits for both hits; they are sorted so that the order in which they were sent does not
        // matter.
        List<Map<String, String>> hits = hits("ec", "Game-ce", 2);
        assertEquals(List.of("level=3", "score=120"),
                hits.stream().map(hit -> hit.get("ea") + "=" + hit.get("el")).sorted().collect(toList()));

        // An empty map sends no Google Analytics hit, yet Flurry still records Empty-ce{}.
        Analytics.captureEvents("Empty-ce", new HashMap<String, String>(), mContext);
        // The screen view is a marker: hits are handled in order, so once it shows up no Empty-ce
        // hit can still come, and the count of 0 below can be read at once.
        Analytics.screenView("after-Empty-ce", mContext);
        hits("cd", "after-Empty-ce", 1);
        assertEquals(0, hits("ec", "Empty-ce", 0).size());
        // "Game-ce" + params reads Game-ce{level=3, score=120}, because LinkedHashMap keeps
        // insertion order.
        assertEquals(List.of("Game-ce" + params, "Empty-ce{}", "ScreenView - after-Empty-ce"),
                FlurryRecorder.sEvents);
    }

    @Test
    public void eventsWithoutAContextAreDropped() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("level", "3");
        // A null context drops each of these three calls for both Google Analytics and Flurry; the
        // screen view after them is the marker, as in the test above.
        Analytics.event("Dropped-nc", null);
        Analytics.event("Dropped-nc", "tap", "x", null);
        Analytics.captureEvents("Dropped-nc", params, null);
        Analytics.screenView("after-Dropped-nc", mContext);
        hits("cd", "after-Dropped-nc", 1);
        assertEquals(0, hits("cd", "Dropped-nc", 0).size() + hits("ec", "Dropped-nc", 0).size());
        assertEquals(List.of("ScreenView - after-Dropped-nc"), FlurryRecorder.sEvents);
    }

    @Test
    public void timedEventIsOpenedAndClosed() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("level", "3");
        // Timed events take no context and reach Flurry only: opened with timed=true and closed by
        // name.
        Analytics.startTimedEvent("Level-te", params);
        Analytics.endTimedEvent("Level-te");
        assertEquals(List.of("Level-te{level=3} timed=true", "end Level-te"), FlurryRecorder.sEvents);
    }

    @Test
    public void everyHitGoesThroughTheOneCachedTracker() throws Exception {
        // Saved so the finally block can put the static tracking id back for the tests that
        // follow.
        String trackingId = Analytics.GATrackingId;
        Analytics.screenView("first-tr", mContext);
        // Changed after the first hit is sent. The second hit still carries the first hit's tid,
        // so the tracker is built once and the new id is never read.
        Analytics.GATrackingId = "UA-99999999-9";
        try {
            Analytics.event("second-tr", "tap", "x", mContext);
            String firstId = hits("cd", "first-tr", 1).get(0).get("tid");
            assertEquals(firstId, hits("ec", "second-tr", 1).get(0).get("tid"));
            assertNotEquals("UA-99999999-9", firstId);
        } finally {
            Analytics.GATrackingId = trackingId;
        }
    }
}
