// Stand-in for the feedback SDK: how new replies would be announced.
package com.feedback;

public enum NotificationType {
	NotificationBar
}
