/*
 * Plays short sound effects through a SoundPool. initSounds must run first, because it creates the
 * pool, the index map and the audio service that the other methods use. addSound loads a resource
 * and records its sample id under a caller-chosen index. The play methods look up that index in
 * the map, so they must use an index passed to addSound earlier.
 */
package com.draderix.pro.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager
{
 private SoundPool mSoundPool;
 private HashMap<Integer, Integer> mSoundPoolMap;
 private AudioManager  mAudioManager;
 private Context mContext;
 private boolean isSoundOn = true;

 public SoundManager()
 {

 }

 public void initSounds(Context theContext)
 { 
  mContext = theContext;
  // Allows at most four streams at once, all on the music stream.
  mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
  mSoundPoolMap = new HashMap<Integer, Integer>(); 
  mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
 }

 public void addSound(int index,int soundId)
 {
  // SoundPool.load returns a sample id at once but loads asynchronously, so a sound played right
  // after adding may stay silent.
  mSoundPoolMap.put(index, mSoundPool.load(mContext, soundId, 1));
 }

 public void playSound(int index) {
  if (isSoundOn) {
      mSoundPool.play(mSoundPoolMap.get(index), 0.3f, 0.3f, 1, 0, 1.0f);
  }
}

 public void playSound(int index, float soundVolume) {

	 if (isSoundOn) {
		 mSoundPool.play(mSoundPoolMap.get(index), soundVolume, soundVolume, 1, 0, 1.0f);
	 }
 }


 /**
  * Volume is the music stream's current level divided by its maximum, e.g. 5/15 gives about 0.33.
  * A loop count of -1 repeats the sound until it is stopped.
  */
 public void playLoopedSound(int index)
 {
  float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
  streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
 
  mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);
  mSoundPool.setLoop(mSoundPoolMap.get(index), -1);
 } 

}
