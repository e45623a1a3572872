// Stand-in for the ad SDK (not the real service): a loaded banner ad.
package cn.alletia.nga.properties;

public interface NGABannerController extends NGAdController {
	void showAd();
}
