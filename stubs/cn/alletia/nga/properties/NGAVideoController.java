// Stand-in for the ad SDK (not the real service): a loaded video ad.
package cn.alletia.nga.properties;

public interface NGAVideoController extends NGAdController {
	void showAd();
}
