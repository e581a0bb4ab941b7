// Stand-in for the ad SDK: there are no loaded ads to clear.
package com.admogo;

public class AdMogoManager {

	public static void clear() {
	}
}
