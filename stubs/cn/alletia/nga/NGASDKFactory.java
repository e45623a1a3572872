// Stand-in for the ad SDK's factory, not the real service: it hands out one SDK object.
package cn.alletia.nga;

public class NGASDKFactory {
	private static final NGASDK SDK = new NGASDK();

	public static NGASDK getNGASDK() {
		return SDK;
	}
}
