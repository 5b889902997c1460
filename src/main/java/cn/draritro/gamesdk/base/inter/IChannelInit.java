/*
 * Declares channel start-up, which reports its outcome to the given IFuseResponse.
 */
package cn.draritro.gamesdk.base.inter;

import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;

public interface IChannelInit {
    void channelInit(KKKGameInitInfo initInfo, IFuseResponse iFuseResponse);

    void afterCommonParamsInit();
}
