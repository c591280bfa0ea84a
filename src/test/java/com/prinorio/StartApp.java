/*
 * Runs the app once to be looked at rather than checked: fills the ContactsContract provider from
 * stubs/contacts.txt, launches, then prints the title, each button with its enabled state, every
 * toast shown and the dialog if one is showing.
 */
package com.prinorio;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import phone.ContactsProvider;

/**
 * The start: does the phone's part (contacts from stubs/contacts.txt in the contacts stand-in),
 * starts the app from its launcher entry and prints the screen. Not a test; the README runs it.
 */
public class StartApp extends Handset {
	@Test
	public void start() throws Exception {
		ContactsProvider contacts = contacts(ContactsContract.AUTHORITY);
		for (String line : Files.readAllLines(Paths.get("stubs/contacts.txt"))) {
			// Lines are split on runs of whitespace; only lines with exactly two fields, a name
			// and a number, become contacts, so blank lines and names with spaces are skipped.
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
			// Every child of the root layout is expected to be a Button; any other view would make
			// this cast throw.
			Button button = (Button) screen.getChildAt(i);
			System.out.println("[" + button.getText() + "] "
					+ (button.isEnabled() ? "enabled" : "disabled"));
		}
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// The toast's text is read from its shadow's field by reflection.
			System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
		}
		AlertDialog dialog = latestDialog();
		// No dialog may have been made, so null is checked before isShowing.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + "\n"
					+ shadowOf(dialog).getMessage());
		}
	}
}
