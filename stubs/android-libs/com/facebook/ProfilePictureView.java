// Stand-in for the Facebook Android SDK 3.x ProfilePictureView, a type only for Play and Lobby (it fetches nothing).
package com.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ProfilePictureView extends View {
	public ProfilePictureView(Context context) {
		super(context);
	}

	public ProfilePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
