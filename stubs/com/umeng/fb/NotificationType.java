// Stand-in for the Umeng feedback SDK (not served by any registry): how new replies are announced.
package com.umeng.fb;

public enum NotificationType {
	NotificationBar
}
