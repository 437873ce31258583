/*
 * Sends each PlayerInterface call to the service's stub in another process. Every method follows
 * one pattern: obtain a request and a reply parcel, write the interface token, write the
 * arguments, transact with the method's code from PlayerInterfaceStub, rethrow any exception the
 * service reported, read the result, and recycle both parcels. Parcels carry no field names, so
 * the order and encoding of the writes here must match the reads in PlayerInterfaceStub.onTransact
 * exactly. Parcelable arguments travel behind a 1/0 presence flag and, when present, are
 * overwritten in place with the copy the service sends back.
 */
package com.calranex.music.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.calranex.music.entity.MusicInfoEntity;
import com.calranex.music.entity.MusicInfoListEntity;

final class PlayerInterfaceProxy	implements PlayerInterface
{
	/**
	 * Handle of the service's binder; asInterface creates a proxy only when this binder has no
	 * local PlayerInterface attached.
	 */
	private IBinder remote;

	PlayerInterfaceProxy(IBinder remote)
	{
		this.remote = remote;
	}

	@Override
	public final void stop()
		throws RemoteException
	{
		// Both parcels come from the platform pool and must be recycled exactly once; the finally
		// block does that even when transact or readException throws.
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			// The stub's enforceInterface compares this token with its DESCRIPTOR before reading
			// any argument, so it must be written first and must match that string.
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");
			// Flags 0 makes the call synchronous: it blocks until the service has replied.
			this.remote.transact(PlayerInterfaceStub.TRANSACTION_stop, data, reply, 0);
			// Reads the header the stub wrote: either a no-exception marker, or an exception from
			// the service method, which is rethrown here. It must come before any result is read,
			// because the result follows the header.
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void pause()
		throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");
			this.remote.transact(PlayerInterfaceStub.TRANSACTION_pause, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void next()
		throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");
			this.remote.transact(PlayerInterfaceStub.TRANSACTION_next, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void previous()
		throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");
			this.remote.transact(PlayerInterfaceStub.TRANSACTION_previous, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void clearPlaylist()
		throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");
			this.remote.transact(PlayerInterfaceStub.TRANSACTION_clearPlaylist, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void release()
		throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");
			this.remote.transact(PlayerInterfaceStub.TRANSACTION_release, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void refresh()
		throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");
			this.remote.transact(PlayerInterfaceStub.TRANSACTION_refresh, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final int getCurrentPosition()
		throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");
			this.remote.transact(PlayerInterfaceStub.TRANSACTION_getCurrentPosition, data, reply, 0);
			reply.readException();
			// The int follows the header in the reply, matching the stub's writeNoException then
			// writeInt order.
			return reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final int getDuration()
		throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");
			this.remote.transact(PlayerInterfaceStub.TRANSACTION_getDuration, data, reply, 0);
			reply.readException();
			return reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final IBinder asBinder()
	{
		// Returns the remote handle rather than this proxy, so passing it to asInterface again
		// yields a new proxy around the same binder.
		return this.remote;
	}

	@Override
	public final void setPlaylist(MusicInfoListEntity playlist, int currentIndex, boolean play)
			throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");

			// A null playlist is sent as a lone 0; the stub then passes null to setPlaylist and
			// writes 0 back, so nothing is read into the caller's list.
			if (playlist != null)
			{
				data.writeInt(1);
				playlist.writeToParcel(data, 0);
			}
			else
			{
				data.writeInt(0);
			}

			// currentIndex and the play flag follow the list in this order because the stub reads
			// them as the second and third arguments; play travels as 1 or 0. For a three-track
			// list, index 2 and play true, the request holds token, 1, list, 2, 1.
			data.writeInt(currentIndex);
			data.writeInt(play ? 1 : 0);
			// Blocks until the service's setPlaylist has returned, so the new list is in place in
			// the service when this method returns.
			this.remote.transact(PlayerInterfaceStub.TRANSACTION_setPlaylist, data, reply, 0);
			reply.readException();
			// The stub writes 1 here only when it received a non-null list, which happens only
			// when playlist was non-null above, so readFromParcel is never reached with a null
			// playlist.
			if (reply.readInt() != 0)
			{
				// Overwrites the caller's list in place with the service's copy instead of
				// returning a new object.
				playlist.readFromParcel(reply);
			}
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void selectTrack(int track)
			throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");

			data.writeInt(track);
			this.remote.transact(PlayerInterfaceStub.TRANSACTION_selectTrack, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void fillCurrentTrack(MusicInfoEntity track)
			throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");

			// Same presence-flag encoding as setPlaylist; a null track is sent as 0 and nothing is
			// written back.
			if (track != null)
			{
				data.writeInt(1);
				track.writeToParcel(data, 0);
			}
			else
			{
				data.writeInt(0);
			}

			this.remote.transact(PlayerInterfaceStub.TRANSACTION_fillCurrentTrack, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0)
			{
				// This is how the caller receives the current track: the values the service filled
				// into its copy are read over the caller's track object.
				track.readFromParcel(reply);
			}
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final int getPlayMode()
			throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");

			this.remote.transact(PlayerInterfaceStub.TRANSACTION_getPlayMode, data, reply, 0);
			reply.readException();
			return reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final int getVolume()
			throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");

			this.remote.transact(PlayerInterfaceStub.TRANSACTION_getVolume, data, reply, 0);
			reply.readException();
			return reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final int getPlaylistSize()
			throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");

			this.remote.transact(PlayerInterfaceStub.TRANSACTION_getPlaylistSize, data, reply, 0);
			reply.readException();
			return reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void setVolume(int volume)
			throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");

			// Calls that only take arguments, such as this one, write one int after the token and
			// read nothing back but the exception header.
			data.writeInt(volume);
			this.remote.transact(PlayerInterfaceStub.TRANSACTION_setVolume, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final int getState()
			throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");

			this.remote.transact(PlayerInterfaceStub.TRANSACTION_getState, data, reply, 0);
			reply.readException();
			return reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void setPlayMode(int mode)
			throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");

			data.writeInt(mode);
			this.remote.transact(PlayerInterfaceStub.TRANSACTION_setPlayMode, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final int getCurrentIndex()
			throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");

			this.remote.transact(PlayerInterfaceStub.TRANSACTION_getCurrentIndex, data, reply, 0);
			reply.readException();
			return reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final byte[] getCoverImage()
			throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");

			this.remote.transact(PlayerInterfaceStub.TRANSACTION_getCoverImage, data, reply, 0);
			reply.readException();
			// createByteArray returns null when the service wrote a null array, so a caller can
			// receive a null cover as well as an empty one.
			return reply.createByteArray();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void addCachedSong(MusicInfoEntity track)
			throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");

			if (track != null)
			{
				data.writeInt(1);
				track.writeToParcel(data, 0);
			}
			else
			{
				data.writeInt(0);
			}

			// addCachedSong uses the same null flag and write-back as fillCurrentTrack.
			this.remote.transact(PlayerInterfaceStub.TRANSACTION_addCachedSong, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0)
			{
				track.readFromParcel(reply);
			}
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void removeCachedSong(int cacheId, boolean deleteFiles)
			throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");

			// cacheId is written before deleteFiles because the stub reads the two in that order;
			// deleteFiles travels as 1 or 0 and the stub treats any nonzero value as true.
			data.writeInt(cacheId);
			data.writeInt(deleteFiles ? 1 : 0);
			this.remote.transact(PlayerInterfaceStub.TRANSACTION_removeCachedSong, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void cancelCacheDownload(int cacheId)
			throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");

			data.writeInt(cacheId);
			this.remote.transact(PlayerInterfaceStub.TRANSACTION_cancelCacheDownload, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void queueCacheDownload(int cacheId)
			throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");

			data.writeInt(cacheId);
			this.remote.transact(PlayerInterfaceStub.TRANSACTION_queueCacheDownload, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void downloadUpgrade(String name, int dlId)
			throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");

			// writeString accepts null and the stub's readString returns it as null, so a null
			// name reaches the service unchanged.
			data.writeString(name);
			data.writeInt(dlId);
			this.remote.transact(PlayerInterfaceStub.TRANSACTION_downloadUpgrade, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void resume()
			throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");

			this.remote.transact(PlayerInterfaceStub.TRANSACTION_resume, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void seekTo(int position)
			throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");

			data.writeInt(position);
			this.remote.transact(PlayerInterfaceStub.TRANSACTION_seekTo, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void removeTrack(int id)
			throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");

			data.writeInt(id);
			this.remote.transact(PlayerInterfaceStub.TRANSACTION_removeTrack, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final int getBufferPosition()
			throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");

			this.remote.transact(PlayerInterfaceStub.TRANSACTION_getBufferPosition, data, reply, 0);
			reply.readException();
			return reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final int nextPlayMode()
			throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.calranex.music.service.PlayerInterface");

			// The reply carries the play mode after the switch, so no separate getPlayMode call is
			// needed to learn it.
			this.remote.transact(PlayerInterfaceStub.TRANSACTION_nextPlayMode, data, reply, 0);
			reply.readException();
			return reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
}
