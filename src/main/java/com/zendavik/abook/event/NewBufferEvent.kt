/*
 * Carries an optional ExoPlayback buffering listener; null is allowed.
 */
package com.zendavik.abook.event

import com.zendavik.abook.player.ExoPlayback

class NewBufferEvent(val onBufferingUpdateListener: ExoPlayback.OnBufferingUpdateListener?)
