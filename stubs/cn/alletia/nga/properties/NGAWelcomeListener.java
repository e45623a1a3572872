// Stand-in for the ad SDK (not the real service): a welcome ad's events.
package cn.alletia.nga.properties;

public interface NGAWelcomeListener extends NGAdListener {
	void onTimeTickAd(long millisUntilFinished);
}
