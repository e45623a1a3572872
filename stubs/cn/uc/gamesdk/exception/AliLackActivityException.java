// Stand-in for the game SDK (not the real service): thrown when a call has no activity.
package cn.uc.gamesdk.exception;

public class AliLackActivityException extends Exception {
}
