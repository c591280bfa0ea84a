/*
 * Shared setup for the Robolectric tests: registers in-memory contacts providers, fills them,
 * launches the app from its launcher entry, and speaks through the recognizer dialog. Providers
 * made through contacts are kept in a static list and shut down after each test. launch joins the
 * threads started during activity setup and then idles the main looper, so contact loading has
 * finished when a test looks at the screen.
 */
package com.prinorio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import phone.ContactsProvider;

/** The phone's part, for the start and the tests: contacts, the launcher, speaking. */
@RunWith(RobolectricTestRunner.class)
public abstract class Handset {
	private static final List<ContactsProvider> registered = new ArrayList<ContactsProvider>();

	/** Registers the contacts stand-in under the authority, to be filled by insert. */
	static ContactsProvider contacts(String authority) {
		ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class,
				authority);
		registered.add(contacts);
		return contacts;
	}

	@After
	public void closeContacts() {
		for (ContactsProvider contacts : registered) {
			// Shutdown closes each provider's in-memory database, so no rows carry into the next
			// test.
			contacts.shutdown();
		}
		registered.clear();
	}

	/** Puts in a contact with one number, as ContactsContract holds it. */
	static void addContact(ContactsProvider contacts, String name, String number) {
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		contact.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, 1);
		ContentValues phone = new ContentValues();
		// The contact row is inserted first because the phone row needs its id, which parseId
		// reads from the Uri that insert returns.
		phone.put(Phone.CONTACT_ID,
				ContentUris.parseId(contacts.insert(ContactsContract.Contacts.CONTENT_URI, contact)));
		phone.put(Phone.NUMBER, number);
		contacts.insert(Phone.CONTENT_URI, phone);
	}

	/** Starts the launcher's activity and waits for its loader thread. */
	static PrinoRio launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The activity class comes from the manifest's launcher entry, so the tests start whatever
		// the launcher would.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Threads alive before setup are recorded so that only threads started by the activity are
		// joined.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Activity activity = Robolectric.buildActivity(Class.forName(
				launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread)) {
				// Each new thread gets up to 10 seconds; join returns quietly on timeout, so a
				// slow load shows up later as a failed assertion.
				thread.join(10000);
			}
		}
		// Runs work posted to the main looper, so its effects are visible when launch returns.
		shadowOf(Looper.getMainLooper()).idle();
		return (PrinoRio) activity;
	}

	/** Starts the app with these contacts in ContactsContract: name, number, name, number... */
	static PrinoRio launchWith(String... namesAndNumbers) throws Exception {
		ContactsProvider contacts = contacts(ContactsContract.AUTHORITY);
		// Arguments come in name, number pairs; an odd count reads past the end of the array and
		// throws on the last name.
		for (int i = 0; i < namesAndNumbers.length; i += 2) {
			addContact(contacts, namesAndNumbers[i], namesAndNumbers[i + 1]);
		}
		return launch();
	}

	/** Presses a button and "says" the words into the speech stand-in. */
	static void say(Activity activity, int button, String words) {
		activity.findViewById(button).performClick();
		AlertDialog dialog = latestDialog();
		((EditText) shadowOf(dialog).getView()).setText(words);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void assertCalled(Activity activity, String number) {
		// Takes the next started Intent off the queue, so each call checks and consumes one
		// Intent.
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
	}
}
