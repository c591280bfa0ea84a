package com.prinorio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import phone.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void contactsLoadedEnableVoiceAndSearch() throws Exception {
		ContactsProvider contacts = StartApp.contacts(ContactsContract.AUTHORITY);
		StartApp.addContact(contacts, "张三", "13800000001");
		StartApp.addContact(contacts, "李四", "13800000002");
		PrinoRio activity = StartApp.launch();
		assertTrue(activity.findViewById(R.id.voicectr).isEnabled());
		assertTrue(activity.findViewById(R.id.searchctr).isEnabled());
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.initfinsh)));
	}

	@Test
	public void noContactsAnywhereKeepsButtonsDisabled() throws Exception {
		PrinoRio activity = StartApp.launch();
		assertTrue(ShadowToast.showedToast("是否安装安全软件，没法获取联系人,请联系开发者"));
		assertFalse(activity.findViewById(R.id.voicectr).isEnabled());
		assertFalse(activity.findViewById(R.id.searchctr).isEnabled());
		assertFalse(activity.findViewById(R.id.appctr).isEnabled());
	}
}
