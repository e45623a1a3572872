// Stand-in for the game SDK (not the real service): the game's screen orientation.
package cn.uc.gamesdk.open;

public enum UCOrientation {
	PORTRAIT
}
