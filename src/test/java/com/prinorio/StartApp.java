package com.prinorio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import phone.ContactsProvider;

/**
 * The start: does the phone's part (contacts from stubs/contacts.txt in the contacts stand-in),
 * starts the app from its launcher entry and prints the screen. Not a test; the README runs it.
 * The tests use its helpers for the same part.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/** Registers the contacts stand-in under the authority, to be filled by insert. */
	static ContactsProvider contacts(String authority) {
		return Robolectric.setupContentProvider(ContactsProvider.class, authority);
	}

	/** Puts in a contact with one number, as ContactsContract holds it. */
	static void addContact(ContactsProvider contacts, String name, String number) {
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		contact.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, 1);
		ContentValues phone = new ContentValues();
		phone.put(Phone.CONTACT_ID,
				ContentUris.parseId(contacts.insert(ContactsContract.Contacts.CONTENT_URI, contact)));
		phone.put(Phone.NUMBER, number);
		contacts.insert(Phone.CONTENT_URI, phone);
	}

	/** Starts the launcher's activity and waits for its loader thread. */
	static PrinoRio launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Activity activity = Robolectric.buildActivity(Class.forName(
				launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread)) {
				thread.join(10000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return (PrinoRio) activity;
	}

	@Test
	public void start() throws Exception {
		ContactsProvider contacts = contacts(ContactsContract.AUTHORITY);
		for (String line : Files.readAllLines(Paths.get("stubs/contacts.txt"))) {
			String[] fields = line.trim().split("\\s+");
			if (fields.length == 2) {
				addContact(contacts, fields[0], fields[1]);
			}
		}
		PrinoRio activity = launch();
		ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
				.getChildAt(0);
		System.out.println("== " + activity.getTitle());
		for (int i = 0; i < screen.getChildCount(); i++) {
			Button button = (Button) screen.getChildAt(i);
			System.out.println("[" + button.getText() + "] "
					+ (button.isEnabled() ? "enabled" : "disabled"));
		}
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
		}
		Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + "\n"
					+ shadowOf((AlertDialog) dialog).getMessage());
		}
	}
}
