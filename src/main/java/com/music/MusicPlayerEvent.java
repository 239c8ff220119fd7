/*
 * Callbacks that a player reports through, each carrying the caller's play ID object so that
 * listeners can tell plays apart.
 */
package com.music;

public interface MusicPlayerEvent {
	public void onPreparing(Object aPlayID);
	
	public void onPlayStart(Object aPlayID, int aDuration);
	public void onPlayError(Object aPlayID, int aWhat, int aExtra);
	public void onPlayEnd(Object aPlayID);
	
	public void onCurrentPositionChange(Object aPlayID, final int[] aCurrentPosition, final int[] aDuration);
}
