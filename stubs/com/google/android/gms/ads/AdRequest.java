// Stand-in for the Google Mobile Ads ad request (not served here, not rebuilt), with its Builder.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
