// Stand-in for the ad SDK (not the real service): the events every ad reports.
package cn.alletia.nga.properties;

public interface NGAdListener {
	void onRequestAd();

	<T extends NGAdController> void onReadyAd(T controller);

	void onErrorAd(int errorCode, String errorMsg);

	void onShowAd();

	void onClickAd();

	void onCloseAd();
}
