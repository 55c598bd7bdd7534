/*
 * Integer keys for the start times in StayTimeTracker.
 */
package tracking;

class TrackEvents {

    public static int eventPrimary = 1001;
    public static int eventSecondary = 1002;

}
