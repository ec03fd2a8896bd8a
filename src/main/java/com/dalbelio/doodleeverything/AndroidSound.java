package com.dalbelio.doodleeverything;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Lazy SoundPool wrapper. A sound loads on its first play() call, and at most five recently played
 * sounds stay in the queue before the oldest is unloaded.
 */
public class AndroidSound implements SoundPool.OnLoadCompleteListener {
	public final long MAX_SOUND_LENGTH = 20000;
	private SoundPool soundPool;
	private ArrayList<SoundInfo> soundArray;
	private Map<String, Integer> soundMap;
	private Map<Integer, Integer> soundLoaded; // sound id is key, pos idx is value
	private ArrayList<Integer> soundQueue;
	private GameService mGameService;
	final private static String TAG = "*** AndroidSound";

	public AndroidSound(GameService service) {
		// Up to 10 streams play at once on the music stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundArray = new ArrayList<SoundInfo>();
		soundMap = new HashMap<String, Integer>();
		soundLoaded = new HashMap<Integer, Integer>();
		soundQueue = new ArrayList<Integer>();
		mGameService = service;
		soundPool.setOnLoadCompleteListener(this);
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		// play the sound that was requested while it was still loading
		if (status == 0 && soundLoaded.containsKey(sampleId)) {
			Integer pos = soundLoaded.get(sampleId);
			if (pos != null && soundArray.size() > pos.intValue()) {
				play(pos.intValue(), false);
			}
		}
	}

	public void onPause() {
		soundPool.autoPause();
		for (SoundInfo info : soundArray) {
			if (info != null) {
				Integer id = info.popStream();
				if (id != null) {
					soundPool.stop(id);
				}
			}
			info.onPause();
		}
	}

	public void onResume() {
		soundPool.autoResume();
	}

	/**
	 * Returns the pool sound id, or -2 on failure. Since -2 is not -1, play() never retries
	 * loading that file.
	 */
	private int load(int soundPos) {
		int id = -1;
		SoundInfo info = soundArray.get(soundPos);
		try {
			AssetFileDescriptor afd = mGameService.getAssetFileDescriptor(info.filename);
			id = soundPool.load(afd, 1);
			afd.close();
			soundLoaded.put(id, soundPos);
			info.id = id;
		} catch (Exception e) {
			id = -2;
			info.id = -2;
		}
		return id;
	}

	/**
	 * Adding the same filename again returns the existing position without reloading.
	 */
	public synchronized int addSound(String filename) {
		int pos = -1;
		// lookup the sound by filename, if it doesn't exist create it
		Integer val = soundMap.get(filename);
		if (val == null) {
			SoundInfo info = new SoundInfo(this);
			info.id = -1;
			info.filename = filename;
			soundArray.add(info);
			pos = soundArray.size() - 1;
			info.pos = pos;

			soundMap.put(filename, Integer.valueOf(pos));

		} else {
			pos = val.intValue();
		}

		return pos;
	}

	public int play(int pos, boolean loop) {
		Integer queueRemove = null;
		int streamId = 0;
		try {
			// A negative position throws inside the try, so play() returns 0.
			if (soundArray.size() <= pos) return 0;

			// Get the sound info
			SoundInfo info = soundArray.get(pos);
			if (info == null) return 0;

			// check if it's been loaded
			if (info.id == -1) {
				// add it to the 'played' queue so we know which playing sounds to unload
				// if we run out of room
				soundQueue.add(Integer.valueOf(pos));

				// not loaded yet: unload the oldest sound if the queue is full, start loading
				// this one and return 0
				if (soundQueue.size() > 5) {
					queueRemove = soundQueue.remove(0);
					if (queueRemove != null && soundArray.size() > queueRemove.intValue()) {
						SoundInfo queueInfo = soundArray.get(queueRemove.intValue());
						soundPool.unload(queueInfo.id);
						if (soundLoaded.containsKey(queueInfo.id)) {
							soundLoaded.remove(Integer.valueOf(queueInfo.id));
						}
						queueInfo.id = -1;
					}
				}
				// The first call returns 0. Audible playback happens later in onLoadComplete.
				load(pos);
			} else {

				// add this to the end of the queue
				int idx = soundQueue.indexOf(pos);
				// if it exists in queue, remove it
				if(idx >= 0) soundQueue.remove(idx);
				// insert at end
				soundQueue.add(Integer.valueOf(pos));

				// play looping or not
				int loopVal = (loop) ? -1 : 0;

				// Priority is 0 and the rate is 1.0. SoundPool returns 0 when the play fails, and
				// that stream is not tracked.
				streamId = soundPool.play(info.id, info.volume, info.volume, 0, loopVal, 1.0f);

				if (streamId > 0) {
					info.pushStream(streamId);
				}
			}
		} catch (Exception e) {
			streamId = 0;
		}
		return streamId;
	}

	/**
	 * This pops the oldest tracked stream record, but stops the streamId passed in.
	 */
	public void stop(int pos, int streamId) {
		if (soundArray.size() <= pos) return;
		SoundInfo info = soundArray.get(pos);
		if (info == null) return;
		Integer id = info.popStream();
		if (id == null) { //Already stopped
			return;
		} else {
			soundPool.stop(streamId);
		}
	}

	public void pause(int pos) {
	}

	public void setVolume(int pos, float volume) {
		if (soundArray.size() <= pos) return;
		SoundInfo info = soundArray.get(pos);
		if (info == null) return;
		info.volume = volume;
		// Only a loaded sound updates its live streams. Otherwise the new volume applies from the
		// next play.
		if (info.id >= 0)
			info.setVolume(volume);
	}

	public boolean isPlaying(int pos) {
		if (soundArray.size() <= pos) return false;
		SoundInfo info = soundArray.get(pos);
		if (info == null) return false;
		return info.isPlaying();
	}

	private class SoundInfo {
		public int pos = -1; //position in the sound array
		public int id = -1; //the sound id (from the sound pool)
		public float volume = 1.0f;
		public String filename = null;
		public AndroidSound androidSound = null;
		private List<Integer> streamList = new LinkedList<Integer>();
		private List<Long> timeList = new LinkedList<Long>();

		public SoundInfo(AndroidSound sound) {
			androidSound = sound;
		}

		@Override
		public String toString() {
			return "Pos: " + Integer.toString(pos) + ", id = " + Integer.toString(id) + ", filename = " + filename;
		}

		public synchronized void pushStream(int stream) {
			clearOldStreams();
			streamList.add(stream);
			// Each stream is assumed to last at most MAX_SOUND_LENGTH ms from when it started.
			timeList.add(System.currentTimeMillis() + MAX_SOUND_LENGTH);
		}

		public synchronized Integer popStream() {
			Integer retVal = null;
			clearOldStreams();
			if (!timeList.isEmpty()) {
				timeList.remove(0);
				retVal = streamList.remove(0);
			}
			return retVal;
		}

		public synchronized void setVolume(float volume) {
			for (Integer stream : streamList) {
				soundPool.setVolume(stream.intValue(), volume, volume);
			}
		}

		// Clear all streams for this sound
		public synchronized void onPause() {
			streamList.clear();
			timeList.clear();
		}

		public synchronized boolean isPlaying() {
			if (streamList.isEmpty()) return false;
			return true;
		}

		public synchronized void clearOldStreams() {
			// iterate the list back to front and collect the expired entries to drop
			List<Integer> removeList = new ArrayList<Integer>();
			for (int i = timeList.size() - 1; i >= 0; --i) {
				long time = timeList.get(i);
				if (time < System.currentTimeMillis()) {
					removeList.add(Integer.valueOf(i));
				}
			}
			// Loop through the removeList and drop the entries by index
			for (Integer key : removeList) {
				timeList.remove(key.intValue());
				streamList.remove(key.intValue());
			}
		}
	}
}
