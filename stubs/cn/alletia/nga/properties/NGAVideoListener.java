// Stand-in for the ad SDK (not the real service): a video ad's events.
package cn.alletia.nga.properties;

public interface NGAVideoListener extends NGAdListener {
	void onCompletedAd();
}
