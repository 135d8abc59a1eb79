/*
 * Shared values for the app: the sighting duration range and exponent, reference screen and camera
 * sizes, timing values, brightness steps, and the keys used for preferences and passed data.
 */
package com.tw.soltemex.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireballsConstants {
    /**
     * The float literal 0.2f widened to double is about 0.2000000030, not exactly 0.2.
     */
    public static final double MIN_DURATION_IN_SECONDS = 0.2f;
    public static final double MAX_DURATION_IN_SECONDS = 30f;
    public static final float DURATION_VALUE_EXPONENT = 4;
    
    public static final int REFERENCE_SCREEN_HEIGHT = 1920;
    public static final int CAMERA_WIDTH = 480;
    public static final int CAMERA_HEIGHT = 320;
    public static final int SPLASH_SCREEN_DURATION = 1500;

    public static final long HAPTIC_FEEDBACK_DURATION = 50l;
    public static final long SENSOR_UI_DELAY = 200l;
    public static final long FLASH_DURATION = 75l;

    /**
     * Eighteen steps from 2 down to -15 by one. The list is neither final nor read-only, so any
     * change made to it is seen by every user.
     */
    public static List<Integer> BRIGHTNESS_VALUES =
	new ArrayList<Integer>(Arrays.asList(2,1,0,-1,-2,-3,-4,-5,-6,-7,-8,-9,-10,
					     -11,-12,-13,-14,-15));

    public static final String PREFERENCES_KEY = "Fireballs";

    public static final String PREF_TUTORIAL_START_SEEN = "TutorialStartSeen";
    public static final String PREF_TUTORIAL_SOUND_SEEN = "TutorialSoundSeen";
    public static final String PREF_TUTORIAL_DESCRIBE_SEEN =
	"TutorialDescribeSeen";
    public static final String PREF_TUTORIAL_END_SEEN = "TutorialEndSeen";
    
    public static final String KEY_ID = "id";
    public static final String KEY_SIGHTING = "sighting";
    public static final String KEY_START_CAPTURED = "start_captured";
    public static final String KEY_FAKE = "fake";
}
