/*
 * Parcels a play list as its size followed by each MusicInfoEntity back to back. setList fills the
 * list from MusicInfoBean objects, and readFromParcel rebuilds it from the layout that
 * writeToParcel writes.
 */
package com.calranex.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.calranex.music.util.MusicInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能介绍:在PlayerInterface上传递的播放列表
 */
public final class MusicInfoListEntity implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new MusicInfoListEntityCreator();

	private List<MusicInfoEntity> musicList = new ArrayList<MusicInfoEntity>();

	public MusicInfoListEntity()
	{
	}

	MusicInfoListEntity(Parcel in)
	{
		readFromParcel(in);
	}

	public List<MusicInfoEntity> getMusicList()
	{
		// Returns the live list, so changes a caller makes are what writeToParcel later writes.
		return musicList;
	}

	/**
	 * Takes MusicInfoBean elements, converted with MusicInfoBean.toEntity.
	 */
	public void setList(List list)
	{
		// Replaces the whole list rather than appending to it. Every element must be a
		// MusicInfoBean, or the cast throws.
		musicList = new ArrayList<MusicInfoEntity>();
		for (Object o : list)
		{
			MusicInfoEntity entity = new MusicInfoEntity();
			MusicInfoBean.toEntity(entity, (MusicInfoBean) o);
			musicList.add(entity);
		}
	}

	public void readFromParcel(Parcel in)
	{
		musicList = new ArrayList<MusicInfoEntity>();
		// The count written first tells how many entities follow. Each entity then reads exactly
		// its own fourteen fields, so nothing may sit between them.
		int size = in.readInt();
		for (int i = 0; i < size; i++)
		{
			musicList.add(new MusicInfoEntity(in));
		}
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeInt(musicList.size());
		for (MusicInfoEntity entity : musicList)
		{
			entity.writeToParcel(out, flags);
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
}
