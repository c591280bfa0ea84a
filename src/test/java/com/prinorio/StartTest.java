package com.prinorio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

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
		PrinoRio activity = launch();
		assertTrue(ShadowToast.showedToast("是否安装安全软件，没法获取联系人,请联系开发者"));
		assertFalse(activity.findViewById(R.id.voicectr).isEnabled());
		assertFalse(activity.findViewById(R.id.searchctr).isEnabled());
		assertFalse(activity.findViewById(R.id.appctr).isEnabled());
	}
}
