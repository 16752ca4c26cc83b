package com.zendavik.abook.event

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

// Sticky: the player service's last playback state and metadata
class PlayState(var lastPlaybackState: PlaybackStateCompat?, var lastMetadata: MediaMetadataCompat?)
