package com.bralalor.cspirit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message shown in the race once the chrono reaches time (ms). checked marks a success
 * message.
 */
public class EventMessage implements Parcelable {

	public long time;
	public String msg;
	public boolean checked = false;

	public static final Parcelable.Creator<EventMessage> CREATOR
	= new Parcelable.Creator<EventMessage>()
	{
		@Override
		public EventMessage createFromParcel(Parcel in)
		{
			return new EventMessage(in);
		}

		@Override
		public EventMessage[] newArray(int size)
		{
			return new EventMessage[size];
		}
	};

	public EventMessage(long time, String msg)
	{
		this(time, msg, false);
	}

	public EventMessage(long time, String msg, boolean checked)
	{
		this.time = time;
		this.msg = msg;
		this.checked = checked;
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	private EventMessage(Parcel in)
	{
		time = in.readLong();
		msg = in.readString();
		checked = in.readInt() != 0;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeLong(time);
		out.writeString(msg);
		out.writeInt(checked ? 1 : 0);
	}
}
