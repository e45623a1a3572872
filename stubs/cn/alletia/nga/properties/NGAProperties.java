// Stand-in for the ad SDK (not the real service): what an ad request names.
package cn.alletia.nga.properties;

import android.view.ViewGroup;

public abstract class NGAProperties<L extends NGAdListener> {
	public final String positionId;
	public final ViewGroup container;
	public L listener;

	protected NGAProperties(String positionId, ViewGroup container) {
		this.positionId = positionId;
		this.container = container;
	}

	public void setListener(L listener) {
		this.listener = listener;
	}
}
