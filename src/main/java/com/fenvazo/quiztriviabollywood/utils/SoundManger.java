package com.fenvazo.quiztriviabollywood.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Plays the game's sounds from the assets through one shared player, which the activity releases.
 */
public class SoundManger {
	public static MediaPlayer mPlayer;

	/**
	 * Stops any sound still playing. A file that can't be played is printed and the game goes on.
	 */
	public static void playAudioFile(Context context, String fileName) {
		try {
			if (mPlayer != null) {
				mPlayer.release();
			}
			AssetFileDescriptor afd = context.getAssets().openFd(fileName);
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
