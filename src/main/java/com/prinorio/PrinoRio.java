/*
 * Voice dialing and app launching: a spoken phrase is recognized, converted to toneless pinyin
 * syllables with pinyin4j, and matched against the pinyin of phone contacts or installed
 * non-system apps. A background thread started in onCreate loads the contact list through several
 * providers in turn, then the app list, and enables each button once its list exists. The button
 * pressed sets mode, which decides what happens to the matches: a call, a dial-or-SMS choice, or
 * an app launch. Results arrive through either the RecognizerDialog callbacks or the platform
 * recognizer's activity result, and both feed handleCallBack on the UI thread.
 */
package com.prinorio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.mobclick.android.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Acts as its own recognizer listener for dialog-based speech input and as the click listener for
 * the first-run tip dialog.
 */
public class PrinoRio extends Activity implements RecognizerDialogListener,
		DialogInterface.OnClickListener {

	private Button voiceCtr;

	private Button searchCtr;

	private Button appctr;

	/**
	 * Chooses the recognizer in startVoiceRecognitionActivity; the engine-switch menu item flips
	 * it between the two static constants below.
	 */
	private int type = XunfeiRecognize;

	/**
	 * Matched in onActivityResult so that only results from the platform recognizer started here
	 * are handled.
	 */
	private final int VOICE_RECOGNITION_REQUEST_CODE = 1234;

	/**
	 * Created on the UI thread with the activity, so runnables posted from the loader thread and
	 * from onEnd run where views may be touched.
	 */
	final Handler handler = new Handler();

	/**
	 * The three mode values; each button action sets one, and handleCallBack and the list dialog
	 * read it to decide between calling, offering dial or SMS, and launching an app.
	 */
	private final int appMode = 2;
	private final int searchMode = 1;
	private final int voiceMode = 0;

	private int mode = voiceMode;

	/**
	 * Filled by the loader thread; every entry added by the three loaders has a non-empty pinyins
	 * array, which matches relies on.
	 */
	ArrayList<Contactor> contactors;
	/**
	 * Same record type as contacts, but phone holds the package name, which startApp uses to look
	 * up a launch intent.
	 */
	ArrayList<Contactor> appInfors;

	private static final int AndroidRecognize = 0;
	private static final int XunfeiRecognize = 1;

	/**
	 * True when some installed activity handles ACTION_RECOGNIZE_SPEECH; when false the
	 * engine-switch menu item is hidden.
	 */
	private boolean isAndroidEngineValidate = false;

	/**
	 * Gathers recognizer text across onResults batches; replaced with a new buffer each time a
	 * dialog session starts so earlier phrases do not leak in.
	 */
	private StringBuffer xunfeicache = new StringBuffer();
	boolean isInstal = false;

	/**
	 * Menu item ids, used both when adding items and in the switch of onOptionsItemSelected.
	 */
	final int sugest = 0;
	final int about = 1;
	final int changeEngine = 2;
	final int share = 3;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobclickAgent.onError(this);
		MobclickAgent.setUpdateOnlyWifi(false);
		MobclickAgent.update(this);
		UMFeedbackService.enableNewReplyNotification(this,
				NotificationType.NotificationBar);

		ZMFilePath.APPROOT = ".voicedialing";
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.main);
		// An empty activity list means no platform speech recognizer is available on the device.
		isAndroidEngineValidate = !getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isEmpty();

		voiceCtr = this.findViewById(R.id.voicectr);
		searchCtr = this.findViewById(R.id.searchctr);
		appctr = this.findViewById(R.id.appctr);
		// Kept disabled until the loader thread has produced the lists they search.
		searchCtr.setEnabled(false);
		voiceCtr.setEnabled(false);
		appctr.setEnabled(false);

		final Button appbuy = this.findViewById(R.id.appbuy);
		PackageInfo packageInfo = null;
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, so
			// packageInfo stays null and isInstal stays false.
			packageInfo = getPackageManager().getPackageInfo("com.iletou.home",
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null) {
			isInstal = false;
		} else {
			isInstal = true;
			appbuy.setText("启动爱乐透购买彩票");
		}
		Toast.makeText(this, "请稍候，正在初始化", Toast.LENGTH_LONG).show();
		// A null value means the tip was never dismissed with its positive button; onClick stores
		// a value that suppresses it on later starts.
		String showtip = LocalData.getInst().getLocalValue("showtip");
		if (showtip==null) {
			showConfirmDialog(this,"使用说明\n\n" +
					" 请用标准普通话说出通讯录联系人名字 或者应用名称\n\n" +
							" 上面按钮->直接拨号\n\n 中间按钮->搜索联系人\n\n 下面按钮->启动应用",this);
		}
		// Contact and app queries run off the UI thread; every view change goes back through
		// handler.
		new Thread(new Runnable() {
			public void run() {
				// Takes the major version from the release string, e.g. "2.3.4" gives 2; a
				// non-numeric first part leaves ver at 0.
				String []pl=Build.VERSION.RELEASE.split("\\.");
				int ver=0;
				if (pl!=null&&pl.length>0) {
					try {
						ver=Integer.parseInt(pl[0]);
					} catch (NumberFormatException e) {
						Log.i("readCantactFromSdk20", "NumberFormatException");
					}
				}
				
				
				// The legacy Contacts API is used only when both the SDK level is below ECLAIR_MR1
				// and the major version is below 2; otherwise ContactsContract is queried.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR_MR1 && ver < 2) {
					contactors = getContactors();
				} else {
					contactors = readCantactFromSdk20();
				}

				// 获取sim卡通讯录
				if (contactors == null || contactors.size() <= 0) {
					contactors = getSimContact();
				}
				if (contactors == null || contactors.size() <= 0) {
					contactors = getContactors();
				}
				// Returning here skips loading apps, so the app button also stays disabled.
				if (contactors == null || contactors.size() <= 0) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							MobclickAgent.reportError(PrinoRio.this,
									"contact is empty:" + Build.MODEL + "_"
											+ Build.VERSION.RELEASE + "_"
											+ Build.VERSION.SDK);
							Toast.makeText(PrinoRio.this,
									"是否安装安全软件，没法获取联系人,请联系开发者",
									Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				// After the early return above this test always holds; search and voice buttons
				// are enabled as soon as contacts exist.
				if (contactors != null && contactors.size() > 0) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(PrinoRio.this, R.string.initfinsh,
									Toast.LENGTH_SHORT).show();
							searchCtr.setEnabled(true);
							voiceCtr.setEnabled(true);
						}
					});
				}
				// Apps load after contacts, and the app button is enabled on its own once a
				// non-empty list exists.
				appInfors = getInstalledPackages();
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (appInfors != null && appInfors.size() > 0) {
							appctr.setEnabled(true);
						}
					}
				});
			}
		}).start();
	}

	public void searchButtonAction(View search) {
		startVoiceRecognitionActivity();
		mode = searchMode;
	}

	public void voiceButtonAction(View voice) {
		startVoiceRecognitionActivity();
		mode = voiceMode;
	}

	public void appButtonAction(View voice) {
		startVoiceRecognitionActivity();
		mode = appMode;
	}

	public void lotterywebButtonAction(View voice) {
		Uri uri = Uri.parse("http://3g.iletou.com/?partnerId=1730");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	/**
	 * Starts an external app by explicit component when its package was found in onCreate,
	 * recording a launch event; a missing activity records a different event and returns. Without
	 * the package, a download link is opened instead.
	 */
	public void lotteryButtonAction(View voice) {
		if (isInstal) {
			Intent intent = new Intent(Intent.ACTION_MAIN); 		 
			intent.setComponent(ComponentName.unflattenFromString("com.iletou.home/com.iletou.home.SplashActivity")); 		 
			intent.addCategory(Intent.CATEGORY_LAUNCHER); 		 
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			try {
				startActivity(intent);
				} catch (ActivityNotFoundException e) {
				MobclickAgent.onEvent(this, "iletoulaunchActivityNotFoundException");
				return;
				}
				MobclickAgent.onEvent(this, "iletoulaunch");
		} else {
			Uri uri = Uri.parse("http://simiju.com/apk/1853.apk");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			MobclickAgent.onEvent(this, "iletoudownload");
		}
	}

	/**
	 * Builds "name-phone" labels in list order so a click index maps straight to the same
	 * Contactor.
	 */
	private void showContact(ArrayList<Contactor> tem) {
		if (tem != null && tem.size() > 0) {
			Toast.makeText(PrinoRio.this, "联系人" + tem.size(),
					Toast.LENGTH_LONG).show();
			String[] name = new String[tem.size()];
			for (int i = 0; i < name.length; i++) {
				name[i] = tem.get(i).name + "-" + tem.get(i).phone;
			}
			showDialog(name, tem);
		}
	}

	/**
	 * The dialog engine reports through onResults and onEnd; the platform engine reports through
	 * onActivityResult.
	 */
	private void startVoiceRecognitionActivity() {
		if (type == XunfeiRecognize) {
			xunfeicache = new StringBuffer();
			RecognizerDialog atDialog = new RecognizerDialog(this,
					"appid=your_app_id");
			atDialog.setListener(this);
			atDialog.setEngine("sms", null, null);
			atDialog.show();
		} else {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "良辰声控");
			startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
		}
	}

	/**
	 * Results from other requests, or cancelled recognition, go to the default handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			handleCallBack(matches);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Only the first recognition hypothesis is used. With a single match, voice mode calls at
	 * once, search mode still shows the one-item list, and app mode launches; two or more matches
	 * always show a list labelled from 1, e.g. "1 Name", "2 Name".
	 */
	private void handleCallBack(ArrayList<String> matches) {
		if (matches == null) {
			Toast.makeText(this, "请重新呼叫", Toast.LENGTH_SHORT).show();
		} else {
			String rl = "";
			if (matches.size() > 0) {
				rl += matches.get(0);
			}
			ArrayList<Contactor> result;
			if (mode == appMode) {
				result = matches(rl, appInfors);
			} else {
				result = matches(rl, contactors);
			}
			if (result != null && result.size() > 0) {
				String[] name = new String[result.size()];
				for (int j = 0; j < result.size(); j++) {
					name[j] = (j + 1) + " " + result.get(j).name;
				}
				if (name != null && name.length == 1) {
					if (mode == voiceMode) {
						callNumber(result.get(0));
					} else if (mode == searchMode) {
						showDialog(name, result);
					} else if (mode == appMode) {
						startApp(result.get(0));
					}
				} else if (name != null && name.length > 1) {
					showDialog(name, result);
				}
			} else {
				Toast.makeText(this, "请重新呼叫", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Tries progressively looser tiers and moves to the next only when the previous one added
	 * nothing: exact syllables with equal count, then equal count with matching first letters,
	 * then first letters of the first two syllables, then of the second and third, then any shared
	 * syllable. Example: spoken "zhang san" against a contact "zhang shan" fails the first tier
	 * (san vs shan) but passes the second (z=z, s=s).
	 */
	private ArrayList<Contactor> matches(String src, ArrayList<Contactor> des) {
		ArrayList<Contactor> result = new ArrayList<Contactor>();
		String[] pinyin = toPinYin(src);
		// Empty pinyin comes from blank text or text with no convertible characters; in that case,
		// or with no list loaded, a toast is shown and an empty list returned.
		if (pinyin == null || pinyin.length == 0 || des == null || des.size() <= 0) {
			Toast.makeText(this, R.string.notrecognition, Toast.LENGTH_SHORT)
					.show();
			return result;
		}
		if (des != null && des.size() > 0) {
			boolean ret = false;
			int j;
			for (j = 0; j < des.size(); j++) {
				String[] pyin = des.get(j).pinyins;
				if (pinyin.length == pyin.length) {
					int index = 0;
					for (int k = 0; k < pinyin.length; k++) {
						if (pinyin[k].equalsIgnoreCase(pyin[k])) {
							index++;
						}
					}
					if (index == pinyin.length) {
						result.add(des.get(j));
						ret = true;
					}
				}
			}
			if (!ret) {
				for (j = 0; j < des.size(); j++) {
					String[] pyin = des.get(j).pinyins;
					if (pinyin.length == pyin.length) {
						int index = 0;
						for (int k = 0; k < pinyin.length; k++) {
							if (pinyin[k].charAt(0) == pyin[k].charAt(0)) {
								index++;
							}
						}
						if (index == pinyin.length) {
							result.add(des.get(j));
							ret = true;
						}
					}
				}
			}
			// Needs at least two spoken syllables so indexes 0 and 1 exist on both sides.
			if (!ret && pinyin.length > 1) {
				for (j = 0; j < des.size(); j++) {
					String[] pyin = des.get(j).pinyins;
					if (pyin.length > 1 && pinyin[0].charAt(0) == pyin[0].charAt(0)
							&& pinyin[1].charAt(0) == pyin[1].charAt(0)) {
						result.add(des.get(j));
						ret = true;
					}
				}
			}
			// Ignores the first syllable, e.g. spoken "li xiao ming" matches a target whose second
			// and third syllables start with x and m.
			if (!ret && pinyin.length > 2) {
				for (j = 0; j < des.size(); j++) {
					String[] pyin = des.get(j).pinyins;
					if (pyin.length > 2 && pinyin[1].charAt(0) == pyin[1].charAt(0)
							&& pinyin[2].charAt(0) == pyin[2].charAt(0)) {
						result.add(des.get(j));
						ret = true;
					}
				}
			}
			// Order-free last resort: counts target syllables found anywhere in the spoken ones
			// and keeps any target with one hit, e.g. spoken "wang ming" matches "ming hua"
			// through "ming".
			if (!ret) {
				for (j = 0; j < des.size(); j++) {
					String[] pyin = des.get(j).pinyins;
					int index = 0;
					for (int k = 0; k < pyin.length; k++) {
						for (int m = 0; m < pinyin.length; m++) {
							if (pyin[k].equalsIgnoreCase(pinyin[m])) {
								index++;
								break;
							}
						}
					}
					if (index > 0) {
						result.add(des.get(j));
					}
				}
			}
		}

		return result;
	}

	/**
	 * The click index selects the same position in result; search mode goes on to the dial-or-SMS
	 * dialog rather than acting directly.
	 */
	private void showDialog(String[] name, final ArrayList<Contactor> result) {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.searchresult)
				.setItems(
						name,
						new DialogInterface.OnClickListener()// 事件监听器
						{
							public void onClick(DialogInterface dialog, int which) {
								if (mode == voiceMode) {
									callNumber(result.get(which));
								} else if (mode == searchMode) {
									showSelectDial(result.get(which));
								} else if (mode == appMode) {
									startApp(result.get(which));
								}
							}
						}).create();
		alertDialog.show();
	}

	private void showSelectDial(final Contactor cr) {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setMessage(cr.name + ":" + cr.phone).setTitle(R.string.selopt)
				.setPositiveButton(R.string.dial, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						callNumber(cr);
					}
				}).setNegativeButton(R.string.sendmsn, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						sendSMS(PrinoRio.this, cr.phone, "");
					}
				}).create();

		alertDialog.show();
	}

	/**
	 * Opens the messaging composer with the number filled in and the given body, here empty when
	 * called from the dial dialog.
	 */
	public static void sendSMS(Context context, String phone, String msg) {
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
		sendIntent.putExtra("address", phone);
		sendIntent.putExtra("exit_on_sent", true);
		sendIntent.putExtra("subject", "");
		sendIntent.putExtra("sms_body", msg);
		sendIntent.setType("vnd.android-dir/mms-sms");
		context.startActivity(sendIntent);
	}

	/**
	 * For app entries phone carries the package name; getLaunchIntentForPackage returns null for
	 * packages without a launcher activity, and then nothing happens.
	 */
	private void startApp(Contactor cr) {
		if (cr != null && cr.phone != null && !cr.phone.equals("")) {
			PackageManager packageManager = getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage(cr.phone);
			if (intent != null) {
				startActivity(intent);
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * ACTION_CALL places the call directly rather than opening the dialer, which needs the
	 * CALL_PHONE permission.
	 */
	private void callNumber(Contactor cr) {
		String tem = "tel:" + cr.phone;
		Uri uri = Uri.parse(tem);
		Intent it = new Intent(Intent.ACTION_CALL, uri);
		startActivity(it);
	}

	/**
	 * Reads the legacy phone table sorted by name. Rows without a name or number are skipped,
	 * commas are stripped from names, and names that yield no pinyin syllables are dropped because
	 * matches could never select them.
	 */
	private ArrayList<Contactor> getContactors() {
		ArrayList<Contactor> list = new ArrayList<Contactor>();

		String[] columns = { Contacts.Phones.NAME, Contacts.Phones.NUMBER };
		Cursor cursor = getContentResolver().query(Contacts.Phones.CONTENT_URI,
				columns, null, null, "name ASC");
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String phonenum = cursor.getString(1);
				String name = cursor.getString(0);
				if (phonenum != null && phonenum.length() > 0 && name != null
						&& name.length() > 0) {
					Contactor bean = new Contactor();
					bean.name = name;
					bean.phone = phonenum;
					bean.name = bean.name.replace(",", "");
					bean.pinyins = toPinYin(bean.name);
					if (bean.pinyins != null && bean.pinyins.length > 0) {
						list.add(bean);
					}
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * Skips packages with no version name or package name, labels each with its display label, and
	 * keeps only those without FLAG_SYSTEM, so preinstalled system apps cannot be launched by
	 * voice.
	 */
	private ArrayList<Contactor> getInstalledPackages() {
		ArrayList<Contactor> apps = new ArrayList<Contactor>();
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);

		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if (p == null || p.versionName == null || p.packageName == null
					|| p.packageName.equals("")) {
				continue;
			}
			String name = p.applicationInfo.loadLabel(getPackageManager()).toString();
			Contactor app = new Contactor();
			app.name = name;
			app.phone = p.packageName;
			app.pinyins = toPinYin(name);
			if (app.pinyins == null || app.pinyins.length == 0) {
				continue;
			}
			// 只保留非系统应用
			if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				apps.add(app);
			}
		}
		return apps;
	}

	/**
	 * Converts each character to lowercase toneless pinyin with ü written as v, keeping only the
	 * first reading of a multi-reading character. Characters pinyin4j cannot convert return null
	 * and are skipped, so "张三" gives ["zhang", "san"] and a Latin-only name gives an empty array.
	 */
	private String[] toPinYin(String hanzhis) {
		if (hanzhis == null || hanzhis.trim().equals("")) {
			return null;
		}
		char[] chars = new char[hanzhis.length()];
		for (int i = 0; i < hanzhis.length(); i++) {
			chars[i] = hanzhis.charAt(i);
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE); // 输出小写
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE); // 不带声调
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		ArrayList<String> py = new ArrayList<String>();
		try {
			for (int i = 0; i < chars.length; i++) {
				String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(chars[i],
						format);
				if (pinyinArray != null) {
					// Arrays whose last reading equals the literal "none0" are left out of the
					// result.
					if (!pinyinArray[pinyinArray.length - 1].equals("none0")) {
						py.add(pinyinArray[0].trim());
					}
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
		}
		String[] pyy = new String[py.size()];
		for (int i = 0; i < pyy.length; i++) {
			pyy[i] = py.get(i);
		}
		return pyy;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first press of Back; the confirm button ends the whole process, cancel
		// just closes the dialog, and returning true stops the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 只响应返回键的首次按下，忽略长按重复
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示信息");
			String text = "是否退出声控拨号？";
			String leftStr = "确认";
			String rightStr = "取消";
			builder.setMessage(text);
			builder.setPositiveButton(leftStr, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int i) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			builder.setNeutralButton(rightStr, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int i) {

				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * On success the accumulated text has Chinese and ASCII full stops and commas removed, then is
	 * passed on as a single hypothesis on the UI thread; on error nothing is shown.
	 */
	@Override
	public void onEnd(SpeechError error) {
		if (error == null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					String tem = xunfeicache
							.toString()
							.replace("。", "")
							.replace(".", "")
							.replace(",", "")
							.replace("，", "");
					ArrayList<String> matches = new ArrayList<String>();
					matches.add(tem);
					handleCallBack(matches);
				}
			});
		}
	}

	/**
	 * Each batch adds the trimmed text of its first result to the cache that onEnd reads.
	 */
	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		xunfeicache.append(results.get(0).text.trim());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids come from the constants above; share and the engine switch share order value 2.
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, sugest, 0, "建议");
		menu.add(Menu.NONE, about, 1, "关于");
		menu.add(Menu.NONE, changeEngine, 2, "切换识别引擎");
		menu.add(Menu.NONE, share, 2, "分享");
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the item at position 2 when no platform recognizer exists, so the engine cannot be
		// switched to one that is absent.
		if (!isAndroidEngineValidate) {
			menu.getItem(2).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case sugest:
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;
		case about:
			Intent intent = new Intent();
			intent.setClass(this, HelpInfoAct.class);
			startActivity(intent);
			break;
		case changeEngine:
			// Toggles between the two engines; the next button press uses the new one.
			if (type == AndroidRecognize) {
				type = XunfeiRecognize;
			} else if (type == XunfeiRecognize) {
				type = AndroidRecognize;
			}
			Toast.makeText(this, "切换成功，请使用新的识别引擎", Toast.LENGTH_SHORT).show();
			break;
		case share:
			// The shared link comes from the online configuration parameter "shareapk" rather than
			// being built into the text.
			String kvalue = MobclickAgent.getConfigParams(this, "shareapk");
			String shareText="给你推荐款#声控拨号#， Android版下载： "+kvalue;
			shareContent(this, shareText, "软件分享分享");
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Sends plain text through the system chooser, with title used both as subject and chooser
	 * title.
	 */
	public void shareContent(Context context, String share, String title) {
		/**
		 * 分享文字
		 */
		 Intent intent=new Intent(Intent.ACTION_SEND);  
	        intent.setType("text/plain");  
	        intent.putExtra(Intent.EXTRA_SUBJECT, title);      
	        intent.putExtra(Intent.EXTRA_TEXT, share);     
	        context.startActivity(Intent.createChooser(intent, title));  
	}

	/**
	 * Queries SIM card entries through the icc/adn provider with the legacy name and number
	 * columns, applying the same filtering as getContactors.
	 */
	public ArrayList<Contactor> getSimContact(){
		String[] phones_projection = { Contacts.Phones.NAME, Contacts.Phones.NUMBER };
		ArrayList<Contactor> ct = new ArrayList<Contactor>();
		ContentResolver resolver = getContentResolver();
		Uri uri = Uri.parse("content://icc/adn");
		Cursor phoneCursor = resolver.query(uri, phones_projection, null, null, null);
		if (phoneCursor != null && phoneCursor.getCount() > 0) {
			while (phoneCursor.moveToNext()) {
				String phonenum = phoneCursor.getString(1);
				String name = phoneCursor.getString(0);
				if (phonenum != null && phonenum.length() > 0 && name != null
						&& name.length() > 0) {
					Contactor bean = new Contactor();
					bean.name = name;
					bean.phone = phonenum;
					bean.name = bean.name.replace(",", "");
					bean.pinyins = toPinYin(bean.name);
					if (bean.pinyins != null && bean.pinyins.length > 0) {
						ct.add(bean);
					}
				}
			}
		}
		if (phoneCursor != null) {
			phoneCursor.close();
		}
		return ct;
	}
	
	/**
	 * First selects contacts flagged as having a phone number, then runs one phone query per
	 * contact id. Only the first number found is kept, so a contact with numbers A and B is stored
	 * with A.
	 */
	private ArrayList<Contactor> readCantactFromSdk20() {
		ArrayList<Contactor> ct = new ArrayList<Contactor>();
		ContentResolver cr = getContentResolver();
		String[] projection = { ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER };
		String selection = ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = '1'";
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, projection,
				selection, null, null);

		if (cur != null && cur.getCount() > 0) {
			while (cur.moveToNext()) {
				String id = cur.getString(cur
						.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cur.getString(cur
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String hasPhone = cur
						.getString(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
				// Accepts the flag stored either as a number starting with "1" or as "true".
				if (hasPhone != null && (hasPhone.startsWith("1") || hasPhone.equalsIgnoreCase("true"))) {
					ArrayList<String> phones = new ArrayList<String>();
					String[] subprojection = new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER };
					Cursor pCur = getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							subprojection,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
									+ id, null, null);
					if (pCur != null) {
						while (pCur.moveToNext()) {
							String lnumber = pCur
									.getString(pCur
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							if (lnumber != null) {
								phones.add(lnumber);
							}
						}
						pCur.close();
					}
					if (phones.size() > 0 && name != null && name.length() > 0) {
						Contactor ctr = new Contactor();
						ctr.name = name.replace(",", "");// 去除联系人姓名中的逗号
						ctr.phone = phones.get(0);
						ctr.pinyins = toPinYin(ctr.name);
						// 去除无法转为拼音的联系人
						if (ctr.pinyins != null && ctr.pinyins.length > 0) {
							ct.add(ctr);
						}
					}
				}
			}
		}
		if (cur != null) {
			cur.close();
		}
		return ct;
	}
	
	/**
	 * Both buttons report to the same listener, which tells them apart by the which argument.
	 */
	public void showConfirmDialog(Context context,String message,DialogInterface.OnClickListener l) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("帮助提示");
	
		String leftStr="不再提醒";
		String rightStr="取消";
		builder.setMessage(message);
		builder.setPositiveButton(leftStr, l);
		builder.setNeutralButton(rightStr, l);
		AlertDialog dialog = builder.create();
		dialog.show();
	
}


/**
 * Only the positive button stores "no" under "showtip", so onCreate no longer shows the tip;
 * cancel leaves it to appear again next time.
 */
@Override
public void onClick(DialogInterface dialog, int which) {
	  if(which==AlertDialog.BUTTON_POSITIVE){
		  LocalData.getInst().setLocalValue("showtip", "no");
	  }
	
}

class AppInfor
{
  public  String appName;
  public  String appPagename;
  public  String[] appPinyin;
}
/**
 * Shared record for contacts and apps: name and pinyins drive matching, and phone holds a number
 * or a package name.
 */
class Contactor
{
  public  String name;
  public  String[] pinyins;
  public  ArrayList<String> phones=new ArrayList<String>();
  public String phone;
  /**
   * Two entries are equal when both have non-empty name and phone and both fields match; an entry
   * missing either field is unequal to everything, itself included.
   */
  @Override
  public boolean equals(Object obj){
	  if( obj instanceof Contactor){
		  if (this.name==null||this.name.equals("")||this.phone==null||this.phone.equals("")) { 
			  return false;
		  }
		  
		  if (((Contactor) obj).name==null||((Contactor) obj).name.equals("")
				  ||((Contactor) obj).phone==null||((Contactor) obj).phone.equals("")) { 
			  return false;
		  }
		  if (this.name.equals(((Contactor) obj).name)&&this.phone.equals(((Contactor) obj).phone)) {
			return true;
		}
	  } 
	  return false;
  }
}
}
