package com.evtenia.libraries.random;

import java.util.Random;

public final class RandomUtil
{
	private static final Random random = new Random();

	/**
	 * A random int from min to max, both included.
	 */
	public static int randomInt(int min, int max)
	{
		return min + random.nextInt(max - min + 1);
	}
}
