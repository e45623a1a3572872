// Stand-in for the game SDK (not the real service): a receiver of its events, see Subscribe.
package cn.uc.gamesdk.even;

public abstract class SDKEventReceiver {
}
