/*
 * Turns every message it receives, whatever its what or contents, into a step back to the
 * playlist's previous track.
 */
package com.calranex.music.service;

import android.os.Handler;
import android.os.Message;

/**
 * 功能介绍:处理ShakeDetector发来的消息,收到后切换曲目
 */
final class PlayerHandler extends Handler
{
	final PlayerService service;

	PlayerHandler(PlayerService service)
	{
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		service.playlist.previous();
	}
}
