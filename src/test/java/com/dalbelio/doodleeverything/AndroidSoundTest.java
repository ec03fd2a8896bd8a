/*
 * Drives the AndroidSound of a started Game through adding, loading, playing, stopping and
 * pausing, and through its bounded queue of loaded sounds. Sound ids come from addSound. Playing a
 * sound that is not loaded yet returns 0 and only starts its load, and the pool's load callback
 * then plays it. The second test traces which sound the queue unloads when a new one arrives.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidSoundTest {

    @Test
    public void addLoadPlayStopVolumeAndPause() {
        AndroidSound sound = TestGame.start().m_sound;
        int click = sound.addSound("click.wav");
        // Adding the same file again returns the id it already has.
        assertEquals(click, sound.addSound("click.wav"));

        // the first play only loads the asset; the pool's load callback plays it (its first id is 0 here)
        assertEquals(0, sound.play(click, false));
        assertFalse(sound.isPlaying(click));
        sound.onLoadComplete(null, 0, 0);
        assertTrue(sound.isPlaying(click));

        int stream = sound.play(click, true);
        // Once the sound is loaded, play returns a stream id above 0.
        assertTrue(stream > 0);
        sound.play(click, false);
        sound.setVolume(click, 0.5f);
        sound.stop(click, stream);
        sound.stop(click, stream);
        // Three plays are active here: the one the load callback started, the looped one and the
        // one after it. isPlaying therefore holds after two stops and turns false only at the
        // third.
        assertTrue(sound.isPlaying(click));
        sound.stop(click, stream);
        assertFalse(sound.isPlaying(click));

        sound.play(click, false);
        sound.onPause();
        // onPause ends all playing. After onResume, an id that addSound never returned plays
        // nothing and gives 0.
        assertFalse(sound.isPlaying(click));
        sound.onResume();
        assertEquals(0, sound.play(5, false));
    }

    @Test
    public void loadQueueUnloadsTheLeastRecentlyPlayed() {
        AndroidSound sound = TestGame.start().m_sound;
        int click = sound.addSound("click.wav");
        sound.play(click, false);
        // Together with click this loads five sounds, in play order click, then missing1 to
        // missing4.
        for (int i = 1; i <= 4; i++) {
            sound.play(sound.addSound("missing" + i + ".wav"), false);
        }
        // playing it again makes it the most recent, so the next new sound unloads missing1
        assertTrue(sound.play(click, false) > 0);
        sound.play(sound.addSound("missing5.wav"), false);
        // missing5 pushed out missing1, so click is still loaded, plays at once and becomes the
        // most recent again.
        assertTrue(sound.play(click, false) > 0);

        for (int i = 6; i <= 10; i++) {
            sound.play(sound.addSound("missing" + i + ".wav"), false);
        }
        // Five more new sounds push out missing2 to missing5 and then click, so click must load
        // again and play returns 0.
        assertEquals(0, sound.play(click, false));
    }
}
