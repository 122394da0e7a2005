// Stand-in for the ad unit ids of the ad service (not rebuilt).
package j0;

public class a_2 {
	public static final String c = "interstitial-stand-in";
	public static final String e = "banner-stand-in";
}
