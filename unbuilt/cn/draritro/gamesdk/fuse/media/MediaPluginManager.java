/*
 * Turns the numeric plugin id from the manifest into one media plugin instance, through a lazily
 * created, process-wide manager. MediaTrackImpl passes it the id from MediaTrackUtils.getPluginId.
 * When the result is null, every report method in MediaTrackImpl logs a message and returns.
 */
package cn.draritro.gamesdk.fuse.media;

import android.content.Context;

import cn.draritro.gamesdk.fuse.media.plugins.BaiDuActionPlugin;
import cn.draritro.gamesdk.fuse.media.plugins.BaseMediaPlugin;
import cn.draritro.gamesdk.fuse.media.plugins.BiBiSdkPlugin;
import cn.draritro.gamesdk.fuse.media.plugins.GdtActionPlugin;
import cn.draritro.gamesdk.fuse.media.plugins.IQiYiPlugin;
import cn.draritro.gamesdk.fuse.media.plugins.KuaiShouPlugin;
import cn.draritro.gamesdk.fuse.media.plugins.TouTiaoPlugin;
import cn.draritro.gamesdk.fuse.media.plugins.UCPlugin;

/**
 *  媒体插件管理器 
 */
public class MediaPluginManager {
	
	private static MediaPluginManager mInstance=null;
	/**
	 * Created on the first call and reused after that; the manager has no fields apart from this
	 * instance.
	 */
	public static MediaPluginManager getInstance(){
		if(mInstance==null){
			mInstance=new MediaPluginManager();
		}
		return mInstance;
	}

    /**
     * Ids 0, 1, 3, 4, 6, 7 and 8 each build a new plugin bound to the given context. Any other id
     * returns null, including the -1 that getPluginId gives when the manifest entry is missing.
     * Nothing is cached, so each call creates a fresh plugin.
     */
    public BaseMediaPlugin initMediaPlugin(Context context, int pluginId){
        BaseMediaPlugin plugin = null;
        switch (pluginId) {
            case 0:
                // 头条插件
                plugin = new TouTiaoPlugin(context);
                break;
            case 7:
                // BiBi插件
                plugin = new BiBiSdkPlugin(context);
                break;
            case 4:
                // UC插件
                plugin = new UCPlugin(context);
                break;
            case 3:
                // 快手插件
                plugin = new KuaiShouPlugin(context);
                break;
            case 8:
                // 爱奇艺插件
                plugin = new IQiYiPlugin(context);
                break;
            case 1:
                // 广点通插件
                plugin = new GdtActionPlugin(context);
                break;
            case 6:
                plugin = new BaiDuActionPlugin(context);
                break;
        }
        // 其他id没有对应插件，返回null
        return plugin;
    }
	
	
}
