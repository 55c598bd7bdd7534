/*
 * Starts the background SystemService and confirms it is the shared instance. It then calls
 * onTaskRemoved on a created ClosingService, as swiping the app away would, and expects both
 * services to have stopped themselves.
 */
package cn.valririo.www.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StoreFixture;

/** Swiping the app from the recent tasks ends the background worker host the start-up started. */
@RunWith(RobolectricTestRunner.class)
public class ClosingServiceTest {

    @Test
    public void swipingTheAppAwayStopsTheBackgroundHost() {
        StoreFixture.seed();
        // startCommand runs the start, after which getInstance must return this same object.
        SystemService host = Robolectric.buildService(SystemService.class, new Intent()).create().startCommand(0, 1).get();
        assertTrue(SystemService.getInstance() == host);
        ClosingService closing = Robolectric.buildService(ClosingService.class, new Intent()).create().get();
        closing.onTaskRemoved(new Intent());
        assertTrue(shadowOf(host).isStoppedBySelf());
        assertTrue(shadowOf(closing).isStoppedBySelf());
    }
}
