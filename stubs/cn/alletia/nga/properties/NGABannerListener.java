// Stand-in for the ad SDK (not the real service): a banner ad's events.
package cn.alletia.nga.properties;

public interface NGABannerListener extends NGAdListener {
}
