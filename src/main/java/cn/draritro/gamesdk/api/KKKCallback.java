/*
 * Declares the single-method callback through which the SDK later hands the game a result string.
 */
package cn.draritro.gamesdk.api;

/**
 * The game's callback for results the SDK reports later, such as the agreement confirmation or
 * the real-name result.
 */
public interface KKKCallback {
    void onResult(String result);
}
