/*
 * Holds the settings for one keyboard session and carries them through a Parcel into the keyboard
 * fragment's arguments. The setters return this so a caller can chain them in one expression.
 * writeToParcel and the Parcel constructor must keep their fields in the same order and with the
 * same types, since the Parcel stores no field names. Booleans travel as one byte each, 1 for true
 * and 0 for false.
 */
package com.dalmenia.betdroid_lib.betslip.keyboard;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyboardParameters implements Parcelable
{
	protected double minimalStakeValue = 0.0;
	/**
	 * Default upper bound when the caller sets none; the lower bound defaults to 0.0.
	 */
	protected double maximalStakeValue = 9999999.99;
	protected double initialStakeValue;
	protected String currency;
	/**
	 * Compared against KeyboardHelper's type constants to choose the fragment; its default of 0
	 * matches neither.
	 */
	private int keyboard_type;
	private boolean isQuickBet;
	private boolean isMaxLocked;
	private String betSignature;
	private boolean doHidePredefinedStakes = false;
	private boolean doHidePossibleWinnings = false;
	private long betId;

	public KeyboardParameters()
	{

	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; swapping two reads of the same
	 * type, such as the doubles, would silently exchange their values.
	 */
	public KeyboardParameters(Parcel in)
	{
		minimalStakeValue = in.readDouble();
		maximalStakeValue = in.readDouble();
		initialStakeValue = in.readDouble();
		currency = in.readString();
		keyboard_type = in.readInt();
		// Any nonzero byte reads as true, which matches the 1 that writeToParcel writes for true.
		isQuickBet = in.readByte() != 0;
		isMaxLocked = in.readByte() != 0;
		betSignature = in.readString();
		doHidePredefinedStakes = in.readByte() != 0;
		doHidePossibleWinnings = in.readByte() != 0;
		betId = in.readLong();
	}

	public KeyboardParameters setMinimalStakeValue(double minimalStakeValue)
	{
		this.minimalStakeValue = minimalStakeValue;
		return this;
	}

	public KeyboardParameters setMaximalStakeValue(double maximalStakeValue)
	{
		this.maximalStakeValue = maximalStakeValue;
		return this;
	}

	public KeyboardParameters setInitialStake(double initialStakeValue)
	{
		this.initialStakeValue = initialStakeValue;
		return this;
	}

	public KeyboardParameters setCurrency(String currency)
	{
		this.currency = currency;
		return this;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeDouble(minimalStakeValue);
		dest.writeDouble(maximalStakeValue);
		dest.writeDouble(initialStakeValue);
		// Parcel.writeString accepts null, and readString then returns null, so an unset currency
		// or bet signature survives the round trip.
		dest.writeString(currency);
		dest.writeInt(keyboard_type);
		dest.writeByte((byte) (isQuickBet ? 1 : 0));
		dest.writeByte((byte) (isMaxLocked ? 1 : 0));
		dest.writeString(betSignature);
		dest.writeByte((byte) (doHidePredefinedStakes ? 1 : 0));
		dest.writeByte((byte) (doHidePossibleWinnings ? 1 : 0));
		dest.writeLong(betId);
	}

	/**
	 * Used by the platform to rebuild the parameters, for example when the fragment reads back its
	 * arguments.
	 */
	public static final Parcelable.Creator<?> CREATOR = new Parcelable.Creator<KeyboardParameters>()
	{
		@Override
		public KeyboardParameters createFromParcel(Parcel in)
		{
			return new KeyboardParameters(in);
		}

		@Override
		public KeyboardParameters[] newArray(int size)
		{
			return new KeyboardParameters[size];
		}
	};

	@Override
	public int describeContents()
	{
		// 0 states that the parcel holds no file descriptors.
		return 0;
	}

	public int getKeyboardType()
	{
		return keyboard_type;
	}

	public KeyboardParameters setKeyboardType(int keyboard_type)
	{
		this.keyboard_type = keyboard_type;
		return this;
	}

	public boolean isQuickBet()
	{
		return isQuickBet;
	}

	public KeyboardParameters setQuickBet(boolean isQuickBet)
	{
		this.isQuickBet = isQuickBet;
		return this;
	}

	public boolean isMaxLocked()
	{
		return isMaxLocked;
	}

	public KeyboardParameters setMaxLocked(boolean isLocked)
	{
		this.isMaxLocked = isLocked;
		return this;
	}

	public boolean isHidePredefinedStakes()
	{
		return this.doHidePredefinedStakes;
	}

	public KeyboardParameters setHidePredefinedStakes(boolean isHide)
	{
		this.doHidePredefinedStakes = isHide;
		return this;
	}

	public boolean isHidePossibleWinnings()
	{
		return this.doHidePossibleWinnings;
	}

	public KeyboardParameters setHidePossibleWinnings(boolean isHide)
	{
		this.doHidePossibleWinnings = isHide;
		return this;
	}

	public String getBetSignature()
	{
		return betSignature;
	}

	public KeyboardParameters setBetSignature(String signature)
	{
		this.betSignature = signature;
		return this;
	}

	public long getBetId()
	{
		return betId;
	}

	public KeyboardParameters setBetId(long betId)
	{
		this.betId = betId;
		return this;
	}
}
