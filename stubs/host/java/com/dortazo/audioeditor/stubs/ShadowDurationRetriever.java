// Stands in for MediaMetadataRetriever's decoder under Robolectric: a file's real duration
// (METADATA_KEY_DURATION) is known as soon as the app sets it as the data source.
package com.dortazo.audioeditor.stubs;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaMetadataRetriever.class)
public class ShadowDurationRetriever extends ShadowMediaMetadataRetriever {

    @Override
    public void setDataSource(DataSource dataSource) {
        // Only METADATA_KEY_DURATION is filled; other keys stay unset.
        Integer duration = HostStubs.durationMs(HostStubs.pathOf(dataSource));
        if (duration != null) {
            addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        }
        super.setDataSource(dataSource);
    }
}
