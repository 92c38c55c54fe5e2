// Stands in for MediaPlayer's playback clock under Robolectric: a start() while a seek is pending plays from
// the seek's target once it completes, as a device does, not also from the old position.
package com.dortazo.audioeditor.stubs;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class ShadowSeekingMediaPlayer extends ShadowMediaPlayer {

    /** Robolectric's seek completion calls this again for a started player; only then does playing begin. */
    @Override
    public void doStart() {
        if (getPendingSeek() < 0) super.doStart();
    }
}
