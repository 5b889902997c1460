package cn.draritro.gamesdk.base.inter;

/**
 * The game's callback for a video ad; the fuse layer offers none.
 */
public interface KKKAdCallback {
}
