/*
 * Writes an EnumPushData to an Android Parcel and rebuilds it in the Parceler style. write and
 * read share one layout: an identity key, then sixteen fields in a fixed order. A field added to
 * one method therefore has to be added to the other at the same position. An IdentityCollection
 * tracks instances already seen, so a repeated object is sent as its key alone.
 */
package ru.zenvino.util;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class EnumPushData$$Parcelable implements Parcelable, ParcelWrapper<EnumPushData> {

	private EnumPushData enumPushData;

	public EnumPushData$$Parcelable(EnumPushData data) {
		enumPushData = data;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(enumPushData, parcel, flags, new IdentityCollection());
	}

	public static void write(EnumPushData data, Parcel parcel, int flags, IdentityCollection identityMap) {
		// -1 means this instance has not been written yet; any other key is written alone, and
		// read returns the object it built earlier for that key.
		int key = identityMap.getKey(data);
		if (key != -1) {
			parcel.writeInt(key);
			return;
		} else {
			parcel.writeInt(identityMap.put(data));
			parcel.writeString(data.seller);
			parcel.writeString(data.amount);
			parcel.writeString(data.wallet);
			parcel.writeString(data.operationDescription);
			parcel.writeString(data.enumUri);
			parcel.writeString(data.targetAccountWmid);
			// The flag is written as 1 or 0, and read treats only 1 as true.
			parcel.writeInt(data.fromPush ? 1 : 0);
			parcel.writeString(data.sid);
			parcel.writeString(data.response);
			parcel.writeString(data.name);
			parcel.writeString(data.challenge);
			parcel.writeString(data.currency);
			parcel.writeLong(data.time);
			parcel.writeString(data.targetUrl);
			parcel.writeString(data.aid);
			parcel.writeInt(data.projectId);
		}
	}

	@Override
	public EnumPushData getParcel() {
		return enumPushData;
	}

	public static final Parcelable.Creator<EnumPushData$$Parcelable> CREATOR = new Creator<EnumPushData$$Parcelable>() {
		@Override
		public EnumPushData$$Parcelable createFromParcel(Parcel parcel) {
			// Each top-level unparcel starts with an empty identity map, so keys refer only to
			// objects in the same parcel.
			return new EnumPushData$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public EnumPushData$$Parcelable[] newArray(int size) {
			return new EnumPushData$$Parcelable[size];
		}
	};

	public static EnumPushData read(Parcel parcel, IdentityCollection identityMap) {
		int id = parcel.readInt();
		if (identityMap.containsKey(id)) {
			if (identityMap.isReserved(id)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (EnumPushData) identityMap.get(id);
		} else {
			// The slot is reserved before the fields are read, so a key that points back to an
			// object still being built is detected as a loop. The finished object is then stored
			// under both the reserved slot and the key read from the parcel.
			int reservedId = identityMap.reserve();
			EnumPushData data;
			data = new EnumPushData();
			identityMap.put(reservedId, data);
			data.seller = parcel.readString();
			data.amount = parcel.readString();
			data.wallet = parcel.readString();
			data.operationDescription = parcel.readString();
			data.enumUri = parcel.readString();
			data.targetAccountWmid = parcel.readString();
			data.fromPush = parcel.readInt() == 1;
			data.sid = parcel.readString();
			data.response = parcel.readString();
			data.name = parcel.readString();
			data.challenge = parcel.readString();
			data.currency = parcel.readString();
			data.time = parcel.readLong();
			data.targetUrl = parcel.readString();
			data.aid = parcel.readString();
			data.projectId = parcel.readInt();
			identityMap.put(id, data);
			return data;
		}
	}

}
