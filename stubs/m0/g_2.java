// Stand-in for the ad request of the ad service (not rebuilt), with its builder a_2.
package m0;

public class g_2 {

	public static class a_2 {
		public g_2 g() {
			return new g_2();
		}
	}
}
