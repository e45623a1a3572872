// Stand-in for the ad SDK (not the real service): a banner ad request, shown in the container.
package cn.alletia.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGABannerProperties extends NGAProperties<NGABannerListener> {
	public NGABannerProperties(Activity activity, String appId, String positionId, ViewGroup container) {
		super(positionId, container);
	}
}
