// Stand-in for the ad SDK (not the real service): a loaded ad.
package cn.alletia.nga.properties;

public interface NGAdController {
}
