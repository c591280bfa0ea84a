/*
 * Checks what launch leaves on screen depending on the contacts it finds: voice and search enabled
 * with a done toast when contacts load, all three buttons disabled with a toast when no contacts
 * source exists, and every cursor closed when each of the three sources answers with no rows.
 */
package com.prinorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import phone.ContactsProvider;

public class StartTest extends Handset {
	@Test
	public void contactsLoadedEnableVoiceAndSearch() throws Exception {
		PrinoRio activity = launchWith("张三", "13800000001", "李四", "13800000002");
		assertTrue(activity.findViewById(R.id.voicectr).isEnabled());
		assertTrue(activity.findViewById(R.id.searchctr).isEnabled());
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.initfinsh)));
	}

	@Test
	public void noContactsAnywhereKeepsButtonsDisabled() throws Exception {
		// No provider is registered under any contacts authority in this test.
		PrinoRio activity = launch();
		assertTrue(ShadowToast.showedToast("是否安装安全软件，没法获取联系人,请联系开发者"));
		assertFalse(activity.findViewById(R.id.voicectr).isEnabled());
		assertFalse(activity.findViewById(R.id.searchctr).isEnabled());
		assertFalse(activity.findViewById(R.id.appctr).isEnabled());
	}

	/** An empty address book: every query has no rows, and the cursors are kept. */
	public static class EmptyContacts extends ContactsProvider {
		/**
		 * Static so the test can read the cursors handed out by provider instances that
		 * Robolectric creates; one entry per query.
		 */
		static final List<Cursor> given = new ArrayList<Cursor>();

		@Override
		public boolean onCreate() {
			// No database is made, since query never touches one.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection,
				String[] selectionArgs, String sortOrder) {
			Cursor cursor = new MatrixCursor(projection);
			given.add(cursor);
			return cursor;
		}
	}

	@Test
	public void emptyAddressBooksCloseTheirCursors() throws Exception {
		// The three sources the app reads: ContactsContract, the SIM under icc, and the legacy
		// Contacts table.
		for (String authority : new String[] { ContactsContract.AUTHORITY, "icc",
				Contacts.AUTHORITY }) {
			Robolectric.setupContentProvider(EmptyContacts.class, authority);
		}
		launch();
		// Three cursors means each empty source was queried once before the next was tried, and
		// each is expected to be closed.
		assertEquals(3, EmptyContacts.given.size());
		for (Cursor cursor : EmptyContacts.given) {
			assertTrue(cursor.isClosed());
		}
	}
}
