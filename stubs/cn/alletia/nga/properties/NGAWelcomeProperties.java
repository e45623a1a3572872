// Stand-in for the ad SDK (not the real service): a welcome ad request, shown in the container.
package cn.alletia.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGAWelcomeProperties extends NGAProperties<NGAWelcomeListener> {
	public NGAWelcomeProperties(Activity activity, String appId, String positionId, ViewGroup container) {
		super(positionId, container);
	}
}
