// Stand-in for the ad SDK (not the real service): a video ad request.
package cn.alletia.nga.properties;

import android.app.Activity;

public class NGAVideoProperties extends NGAProperties<NGAVideoListener> {
	public NGAVideoProperties(Activity activity, String appId, String positionId) {
		super(positionId, null);
	}
}
