/*
 * Checks that a pushed message reaches the user as a notification. It builds a GCM receive
 * broadcast, finds the matching receiver through the manifest and calls it, then checks that the
 * service it started is GCMIntentService. It runs that service and lets every looper drain, then
 * reads the notifications that were posted.
 */
package com.fendatro.CMary_V39;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A pushed message goes through the manifest's GCM receiver to GCMIntentService and shows as a notification. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest
{
	@Test
	public void Push_Message_Shows_Notification() throws Exception
	{
		// The intent is built by hand, and the test calls each step itself, so nothing reaches the
		// app by any other path.
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// The category carries the app's package name, the form a GCM push arrives in; the lookup
		// below matches the intent against the manifest's filters.
		push.addCategory(app.getPackageName());
		push.putExtra(GlobalApplication.GCM_MESSAGE_KEY, "Hello from the server");

		// the receiver the manifest declares starts the app's GCMIntentService
		List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(push);
		// Exactly one receiver must match, so get(0) is the manifest's receiver and not some other
		// one.
		assertEquals(1, receivers.size());
		receivers.get(0).onReceive(app, push);
		// Takes the earliest service start recorded on the shadow application; if none was
		// recorded, getComponent fails.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());

		// the IntentService handles it on its own thread
		Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
		// The IntentService hands the intent to its own worker looper, so every looper is idled;
		// otherwise the notification would never be posted.
		for (Looper looper : ShadowLooper.getAllLoopers())
			shadowOf(looper).idle();

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notes = shadowOf(nm).getAllNotifications();
		// One push gives exactly one notification, with the app name as title and the pushed text
		// as body.
		assertEquals(1, notes.size());
		assertEquals(app.getString(R.string.app_name), notes.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Hello from the server", notes.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
