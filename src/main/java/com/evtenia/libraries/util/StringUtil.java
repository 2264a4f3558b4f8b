package com.evtenia.libraries.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.annotation.SuppressLint;

public final class StringUtil
{
	public static boolean isEmpty(String text)
	{
		return text == null || text.length() == 0;
	}

	public static String repeat(String text, int count)
	{
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < count; i++)
			builder.append(text);
		return builder.toString();
	}

	/**
	 * Decimal value of the text; 0 for null, empty or bad input.
	 */
	public static int toInt(String text)
	{
		return parseInt(text, 10);
	}

	/**
	 * Value of the text in the given radix; 0 for null, empty or bad input.
	 */
	public static int parseInt(String text, int radix)
	{
		try
		{
			return Integer.parseInt(text, radix);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * Overwrites the characters from index on with c, keeping the length of s.
	 */
	public static String replaceChar(String s, int index, String c)
	{
		return s.substring(0, index) + c + s.substring(index + c.length());
	}

	public static String replaceCharWithInt(String s, int index, int value)
	{
		return replaceChar(s, index, String.valueOf(value));
	}

	/**
	 * A string of count '0' characters.
	 */
	public static String createString(int count)
	{
		return repeat("0", count);
	}

	public static String lastChars(String s, int count)
	{
		return s.length() <= count ? s : s.substring(s.length() - count);
	}

	/**
	 * Reads a date in the "yyyy/MM/dd HH:mm" form that AchievementTracker.serialize writes; null for
	 * empty or unreadable text.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date parseDate(String text)
	{
		if (isEmpty(text))
			return null;
		try
		{
			return new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(text);
		}
		catch (ParseException e)
		{
			return null;
		}
	}
}
