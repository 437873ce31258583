/*
 * Receives PlayerInterface calls on the service side and routes them to the abstract methods that
 * a subclass such as PlayerBinder implements. The constructor registers the object under
 * DESCRIPTOR, so asInterface gives a same-process caller this object itself, while a caller in
 * another process gets a PlayerInterfaceProxy whose parcels arrive in onTransact. For each
 * transaction code, onTransact checks the interface token, reads the arguments in the order the
 * proxy wrote them, calls the method, and writes a no-exception header followed by any result or
 * written-back parcelable.
 */
package com.calranex.music.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.calranex.music.entity.MusicInfoEntity;
import com.calranex.music.entity.MusicInfoListEntity;

/**
 * 功能介绍:音乐播放操作接口实现类,用来让其他类去绑定PlayerService服务
 * 
 * asInterface():绑定音乐服务的时候需要使用,用来获取IBinder接口,接口为PlayerInterface
 * onTransact():此用法为继承PlayerInterfaceStub才会使用到,其中stop(),pause(),next(),previous(),clearPlaylist(),setPlaylist(),downloadUpgrade(),等等一些方法　
 *              是在PlayerBinder中得以实现;
 */
public abstract class PlayerInterfaceStub	extends Binder
											implements PlayerInterface
{
	/**
	 * Must be the same string the proxy writes as its token; enforceInterface rejects a request
	 * whose token differs, and the INTERFACE_TRANSACTION case reports this value.
	 */
	private static final String DESCRIPTOR = "com.calranex.music.service.PlayerInterface";

	/**
	 * These codes are the wire contract that the proxy sends, so renumbering one routes calls from a
	 * proxy built with the old numbers to the wrong method.
	 */
	static final int TRANSACTION_stop = 1;
	static final int TRANSACTION_pause = 2;
	static final int TRANSACTION_next = 3;
	static final int TRANSACTION_previous = 4;
	static final int TRANSACTION_clearPlaylist = 5;
	static final int TRANSACTION_release = 6;
	static final int TRANSACTION_refresh = 7;
	static final int TRANSACTION_getCurrentPosition = 8;
	static final int TRANSACTION_getDuration = 9;

	static final int TRANSACTION_setPlaylist = 10;
	static final int TRANSACTION_selectTrack = 11;
	static final int TRANSACTION_fillCurrentTrack = 12;
	static final int TRANSACTION_getPlayMode = 13;
	static final int TRANSACTION_getVolume = 14;
	static final int TRANSACTION_getPlaylistSize = 15;
	static final int TRANSACTION_setVolume = 16;
	static final int TRANSACTION_getState = 17;
	static final int TRANSACTION_setPlayMode = 18;
	static final int TRANSACTION_getCurrentIndex = 19;
	static final int TRANSACTION_getCoverImage = 20;

	static final int TRANSACTION_addCachedSong = 21;
	static final int TRANSACTION_removeCachedSong = 22;
	static final int TRANSACTION_cancelCacheDownload = 23;
	static final int TRANSACTION_queueCacheDownload = 24;
	static final int TRANSACTION_downloadUpgrade = 25;

	static final int TRANSACTION_resume = 26;
	static final int TRANSACTION_seekTo = 27;
	static final int TRANSACTION_removeTrack = 28;
	static final int TRANSACTION_getBufferPosition = 29;
	static final int TRANSACTION_nextPlayMode = 30;

	public PlayerInterfaceStub()
	{
		// Without this, queryLocalInterface would return null and even same-process callers would
		// get a proxy and go through parcels.
		attachInterface(this, DESCRIPTOR);
	}

	public static PlayerInterface asInterface(IBinder obj)
	{
		if (null == obj)
		{
			return null;
		}

		// In the same process the calls are plain Java calls with no parceling, so entity
		// arguments are shared by reference and changes made by the service reach the caller's
		// objects directly.
		IInterface localIInterface = obj.queryLocalInterface(DESCRIPTOR);
		if ((localIInterface != null)
				&& ((localIInterface instanceof PlayerInterface)))
		{
			return (PlayerInterface) localIInterface;
		}

		// Any other binder, including one from another process, is wrapped in a new proxy on each
		// call.
		return new PlayerInterfaceProxy(obj);
	}

	@Override
	public IBinder asBinder()
	{
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException
	{
		// True for every code handled below; for other codes the result of Binder.onTransact is
		// returned.
		boolean success = true;

		switch (code)
		{
		// Answers a descriptor query without a token check, since such a request carries no token.
		case INTERFACE_TRANSACTION:
		{
			reply.writeString(DESCRIPTOR);
			break;
		}

		case TRANSACTION_stop:
		{
			// The token is checked first in every case; reading it also moves past it, so the
			// arguments that follow start at the right place.
			data.enforceInterface(DESCRIPTOR);
			this.stop();
			reply.writeNoException();
			break;
		}

		case TRANSACTION_pause:
		{
			data.enforceInterface(DESCRIPTOR);
			this.pause();
			reply.writeNoException();
			break;
		}

		case TRANSACTION_next:
		{
			data.enforceInterface(DESCRIPTOR);
			this.next();
			reply.writeNoException();
			break;
		}

		case TRANSACTION_previous:
		{
			data.enforceInterface(DESCRIPTOR);
			this.previous();
			reply.writeNoException();
			break;
		}

		case TRANSACTION_release:
		{
			data.enforceInterface(DESCRIPTOR);
			this.release();
			reply.writeNoException();
			break;
		}

		case TRANSACTION_clearPlaylist:
		{
			data.enforceInterface(DESCRIPTOR);
			this.clearPlaylist();
			reply.writeNoException();
			break;
		}

		case TRANSACTION_refresh:
		{
			data.enforceInterface(DESCRIPTOR);
			this.refresh();
			reply.writeNoException();
			break;
		}

		case TRANSACTION_getCurrentPosition:
		{
			data.enforceInterface(DESCRIPTOR);
			// The method runs before writeNoException, so if it throws, nothing has been written
			// to the reply yet.
			int iPosition = this.getCurrentPosition();
			reply.writeNoException();
			reply.writeInt(iPosition);
			break;
		}

		case TRANSACTION_getDuration:
		{
			data.enforceInterface(DESCRIPTOR);
			int iDuration = this.getDuration();
			reply.writeNoException();
			reply.writeInt(iDuration);
			break;
		}

		case TRANSACTION_setPlaylist:
		{
			data.enforceInterface(DESCRIPTOR);
			MusicInfoListEntity oMusicInfoListEntity;

			// 0 means the proxy sent null; any other value is followed by the list, which CREATOR
			// rebuilds as a new object.
			if (data.readInt() != 0)
			{
				oMusicInfoListEntity = ((MusicInfoListEntity) MusicInfoListEntity.CREATOR.createFromParcel(data));
			}
			else
			{
				oMusicInfoListEntity = null;
			}

			// Java evaluates arguments left to right, so the first readInt is currentIndex and the
			// second is the play flag, matching the proxy's write order; a request ending in 2, 1
			// calls setPlaylist(list, 2, true).
			this.setPlaylist(oMusicInfoListEntity, data.readInt(), data.readInt() != 0);
			reply.writeNoException();
			if (oMusicInfoListEntity != null)
			{
                // The list is sent back as a return value so the proxy can refresh the caller's
                // copy.
                reply.writeInt(1);
                oMusicInfoListEntity.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			}
			else
			{
                reply.writeInt(0);
			}
			break;
		}
		case TRANSACTION_selectTrack:
		{
			data.enforceInterface(DESCRIPTOR);
			this.selectTrack(data.readInt());
			reply.writeNoException();
			break;
		}
		case TRANSACTION_fillCurrentTrack:
		{
			data.enforceInterface(DESCRIPTOR);
			MusicInfoEntity oMusicInfoEntity;

			if (data.readInt() != 0)
			{
				// The rebuilt track is a new object owned by this call; fillCurrentTrack writes
				// into it before it is sent back.
				oMusicInfoEntity = ((MusicInfoEntity) MusicInfoEntity.CREATOR.createFromParcel(data));
			}
			else
			{
				oMusicInfoEntity = null;
			}

			this.fillCurrentTrack(oMusicInfoEntity);
			reply.writeNoException();
			if (oMusicInfoEntity != null)
			{
                reply.writeInt(1);
                // Sends back the track as changed by fillCurrentTrack, so the caller sees the values
                // filled in by the service.
                oMusicInfoEntity.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			}
			else
			{
                reply.writeInt(0);
			}
			break;
		}
		case TRANSACTION_getPlayMode:
		{
			data.enforceInterface(DESCRIPTOR);
			int iPlayMode = this.getPlayMode();
			reply.writeNoException();
			reply.writeInt(iPlayMode);
			break;
		}

		case TRANSACTION_getVolume:
		{
			data.enforceInterface(DESCRIPTOR);
			int iVolume = this.getVolume();
			reply.writeNoException();
			reply.writeInt(iVolume);
			break;
		}

		case TRANSACTION_getPlaylistSize:
		{
			data.enforceInterface(DESCRIPTOR);
			int iSize = this.getPlaylistSize();
			reply.writeNoException();
			reply.writeInt(iSize);
			break;
		}
		case TRANSACTION_setVolume:
		{
			data.enforceInterface(DESCRIPTOR);
			this.setVolume(data.readInt());
			reply.writeNoException();
			break;
		}
		case TRANSACTION_getState:
		{
			data.enforceInterface(DESCRIPTOR);
			int iState = this.getState();
			reply.writeNoException();
			reply.writeInt(iState);
			break;
		}
		case TRANSACTION_setPlayMode:
		{
			data.enforceInterface(DESCRIPTOR);
			this.setPlayMode(data.readInt());
			reply.writeNoException();
			break;
		}
		case TRANSACTION_getCurrentIndex:
		{
			data.enforceInterface(DESCRIPTOR);
			int iCurrentIndex = this.getCurrentIndex();
			reply.writeNoException();
			reply.writeInt(iCurrentIndex);
			break;
		}
		case TRANSACTION_getCoverImage:
		{
			data.enforceInterface(DESCRIPTOR);
			byte[] cover = this.getCoverImage();
			reply.writeNoException();
			// A null cover is written as length -1 and comes out as null from the proxy's
			// createByteArray.
			reply.writeByteArray(cover);
			break;
		}
		case TRANSACTION_addCachedSong:
		{
			data.enforceInterface(DESCRIPTOR);
			MusicInfoEntity oMusicInfoEntity;

			if (data.readInt() != 0)
			{
				oMusicInfoEntity = ((MusicInfoEntity) MusicInfoEntity.CREATOR.createFromParcel(data));
			}
			else
			{
				oMusicInfoEntity = null;
			}

			this.addCachedSong(oMusicInfoEntity);
			reply.writeNoException();
			if (oMusicInfoEntity != null)
			{
                reply.writeInt(1);
                oMusicInfoEntity.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			}
			else
			{
                reply.writeInt(0);
			}
			break;
		}
		case TRANSACTION_removeCachedSong:
		{
			data.enforceInterface(DESCRIPTOR);
			// Left-to-right evaluation reads cacheId before the deleteFiles flag, in the proxy's
			// write order.
			this.removeCachedSong(data.readInt(), data.readInt() != 0);
			reply.writeNoException();
			break;
		}
		case TRANSACTION_cancelCacheDownload:
		{
			data.enforceInterface(DESCRIPTOR);
			this.cancelCacheDownload(data.readInt());
			reply.writeNoException();
			break;
		}
		case TRANSACTION_queueCacheDownload:
		{
			data.enforceInterface(DESCRIPTOR);
			this.queueCacheDownload(data.readInt());
			reply.writeNoException();
			break;
		}
		case TRANSACTION_downloadUpgrade:
		{
			data.enforceInterface(DESCRIPTOR);
			// The name is read as a string, possibly null, before the int dlId.
			this.downloadUpgrade(data.readString(), data.readInt());
			reply.writeNoException();
			break;
		}
		case TRANSACTION_resume:
		{
			data.enforceInterface(DESCRIPTOR);
			this.resume();
			reply.writeNoException();
			break;
		}
		case TRANSACTION_seekTo:
		{
			data.enforceInterface(DESCRIPTOR);
			this.seekTo(data.readInt());
			reply.writeNoException();
			break;
		}
		case TRANSACTION_removeTrack:
		{
			data.enforceInterface(DESCRIPTOR);
			this.removeTrack(data.readInt());
			reply.writeNoException();
			break;
		}
		case TRANSACTION_getBufferPosition:
		{
			data.enforceInterface(DESCRIPTOR);
			int iBufferPosition = this.getBufferPosition();
			reply.writeNoException();
			reply.writeInt(iBufferPosition);
			break;
		}
		case TRANSACTION_nextPlayMode:
		{
			data.enforceInterface(DESCRIPTOR);
			int iPlayMode = this.nextPlayMode();
			reply.writeNoException();
			reply.writeInt(iPlayMode);
			break;
		}
		default:
			// Handles every code not listed here; Binder's own handling returns false for codes it
			// does not know.
			success = super.onTransact(code, data, reply, flags);
		}

		return success;
	}
}
