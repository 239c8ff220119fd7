/*
 * Maps the stored unlock-animation preference to an animation resource and loads it.
 * getUnlockAnimationRid reads the "unlock_anim_value" integer from CommonInfoManager, defaulting
 * to fade, and getUnlockAnimation inflates the chosen resource with AnimationUtils.
 */
package com.ui.view.manager;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.db.manager.CommonInfoManager;
import com.obnorel.lockscreen.lite.R;

public class LockScreenAnim {
	/**
	 * These values are what the preference stores.
	 */
	public static final int TYPE_UNLOCK_ANIM_NONE	= 0;
	public static final int TYPE_UNLOCK_ANIM_FADE	= 1;
	public static final int TYPE_UNLOCK_ANIM_SLIDE	= 2;
	public static final int TYPE_UNLOCK_ANIM_CRT	= 3;
	public static final int TYPE_UNLOCK_ANIM_EXPAND	= 4;
	
	public static int getUnlockAnimationRid( final Context aContext ) {
		// Stored values outside 0 to 4 match no case and keep no_anim, e.g. 7 yields no_anim.
		int id = R.anim.no_anim;
		switch( CommonInfoManager.getIntValue( "unlock_anim_value", TYPE_UNLOCK_ANIM_FADE ) ) {
			
			case TYPE_UNLOCK_ANIM_NONE:
				id = R.anim.no_anim;
				break;
			case TYPE_UNLOCK_ANIM_FADE:
				id = R.anim.fade_out;
				break;
			case TYPE_UNLOCK_ANIM_SLIDE:
				id = R.anim.slide_out_right;
				break;
			case TYPE_UNLOCK_ANIM_CRT:
				id = R.anim.scale_old_tv_lock;
				break;
			case TYPE_UNLOCK_ANIM_EXPAND:
				id = R.anim.scale_expand;
				break;
		}
		
		return id;
	}
	
	public static Animation getUnlockAnimation( final Context aContext ) {
		Animation animation = AnimationUtils.loadAnimation( aContext, getUnlockAnimationRid( aContext ) );
		return animation;
	}
}
