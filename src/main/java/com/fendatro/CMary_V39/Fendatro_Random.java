package com.fendatro.CMary_V39;

import java.util.Random;

/**
 * Random whole numbers for list picks and spin pacing.
 */
public class Fendatro_Random {
	private Random m_random = new Random();

	/*
	 * min ~ max, both ends included
	 */
	public int Random(int min, int max){
		return min + m_random.nextInt(max - min + 1);
	}
}
