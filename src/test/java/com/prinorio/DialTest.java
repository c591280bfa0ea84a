/*
 * Drives the dialing screen end to end through Handset: each test fills a contacts provider,
 * launches the app, speaks by typing words into the recognizer dialog and confirming, then checks
 * the Intent the activity started, the picker dialog or the latest toast. Results are read right
 * after the say call that caused them, because the started-Intent queue and the latest dialog
 * change with every step. Together the tests cover one hit, several hits, no hit, SMS from search,
 * the match tiers, the system recognizer path, and which contacts source is read.
 */
package com.prinorio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Contacts;
import android.speech.RecognizerIntent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class DialTest extends Handset {
	@Test
	public void voiceDialCallsTheOneHit() throws Exception {
		PrinoRio activity = launchWith("张三", "13800000001", "李四", "13800000002");
		// The recognised words end with a full stop, and the test still expects a direct call to
		// the only match.
		say(activity, R.id.voicectr, "张三。");
		assertCalled(activity, "13800000001");
	}

	@Test
	public void voiceDialListsSeveralHitsAndAsksAgainForNone() throws Exception {
		PrinoRio activity = launchWith("张三", "13800000001", "张三", "13900000009");
		say(activity, R.id.voicectr, "张三");
		// Two contacts share the spoken name, so a picker lists both numbers and no call is made
		// yet.
		assertEquals(2, shadowOf(latestDialog()).getItems().length);
		// Item 1 is the second contact, so the call must go to its number.
		shadowOf(latestDialog()).clickOnItem(1);
		assertCalled(activity, "13900000009");

		say(activity, R.id.voicectr, "赵六");
		assertEquals("请重新呼叫", ShadowToast.getTextOfLatestToast());
		// assertCalled already took the earlier call Intent off the queue, so null here means the
		// unknown name started nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void searchListsOneHitThenSendsSms() throws Exception {
		PrinoRio activity = launchWith("张三", "13800000001", "李四", "13800000002");
		say(activity, R.id.searchctr, "李四");
		// Search lists even a single hit instead of acting on it; choosing it opens a dialog whose
		// message is name:number.
		shadowOf(latestDialog()).clickOnItem(0);
		assertEquals("李四:13800000002", shadowOf(latestDialog()).getMessage());
		// The negative button of that dialog sends an SMS; idling the main looper lets queued work
		// finish before the started Intent is read.
		latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("13800000002", sms.getStringExtra("address"));
	}

	@Test
	public void matchingTiers() throws Exception {
		// The leading digit in each expected item is its position in the list, not the phone
		// number: for 大明, 李小明 (number 3) is item 1 and 陈大文 (number 5) is item 2.
		PrinoRio activity = launchWith("张三", "1", "周思", "2", "李小明", "3", "王小红", "4",
				"陈大文", "5");
		String[][] saidAndFound = {
				{ "张三", "1 张三" }, // same syllables; 周思 with the same initials is not reached
				{ "张山", "1 张三", "2 周思" }, // same initials
				{ "李晓", "1 李小明" }, // first two initials
				{ "黄晓鸿", "1 王小红" }, // initials two and three
				{ "大明", "1 李小明", "2 陈大文" }, // any shared syllable
		};
		for (String[] case_ : saidAndFound) {
			say(activity, R.id.searchctr, case_[0]);
			// The said words are the failure message, so a broken row names itself.
			assertArrayEquals(case_[0], Arrays.copyOfRange(case_, 1, case_.length),
					shadowOf(latestDialog()).getItems());
		}
	}

	@Test
	public void androidEngineOnlyWhenARecognizerAnswers() throws Exception {
		PrinoRio activity = launchWith("李四", "13800000002");
		// Menu item 2 stays hidden when no activity answers ACTION_RECOGNIZE_SPEECH.
		assertFalse(shadowOf(activity).getOptionsMenu().findItem(2).isVisible());

		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "com.example.speech";
		recognizer.activityInfo.name = "com.example.speech.Recognizer";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		// A fresh launch is used after registering the recognizer, and only that launch is
		// expected to show item 2.
		activity = launch();
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(2).isVisible());
		// With item 2 chosen, the voice button asks the system recognizer through
		// startActivityForResult instead of opening the typed dialog.
		shadowOf(activity).clickMenuItem(2);
		activity.findViewById(R.id.voicectr).performClick();
		IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList("李四")));
		// Handing back the recognised list as the result must lead to the same call as speaking
		// through the dialog.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, heard);
		assertCalled(activity, "13800000002");
	}

	@Test
	public void simThenLegacyContactsWhenContactsContractHasNone() throws Exception {
		// No ContactsContract provider is set up here, so the only contact sits in the legacy
		// Contacts.Phones table.
		ContentValues legacy = new ContentValues();
		legacy.put(Contacts.Phones.NAME, "李四");
		legacy.put(Contacts.Phones.NUMBER, "13800000002");
		contacts(Contacts.AUTHORITY).insert(Contacts.Phones.CONTENT_URI, legacy);
		PrinoRio activity = launch();
		say(activity, R.id.voicectr, "李四");
		assertCalled(activity, "13800000002");

		// Once the SIM table has a contact, a new launch reads it and not the legacy table: 李四 is
		// no longer found and 张三 is.
		ContentValues sim = new ContentValues();
		sim.put(Contacts.Phones.NAME, "张三");
		sim.put(Contacts.Phones.NUMBER, "13800000001");
		// The authority icc with path adn gives the table adn in ContactsProvider.
		contacts("icc").insert(android.net.Uri.parse("content://icc/adn"), sim);
		activity = launch();
		say(activity, R.id.voicectr, "李四");
		assertEquals("请重新呼叫", ShadowToast.getTextOfLatestToast());
		say(activity, R.id.voicectr, "张三");
		assertCalled(activity, "13800000001");
	}
}
