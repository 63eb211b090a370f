/*
 * Prints one pseudo-random integer from 0 to 255 inclusive, after a label.
 */
package com.zalsabex.askdr.test;

import java.util.Random;

public class Test {
	public static void main(String[] args) throws Exception {
		Random random = new Random();
		System.out.println("random:" + random.nextInt(256));
	}
}
