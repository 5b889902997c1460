/*
 * Describes an available app update: the target version, where to download it, whether and how to
 * update, and the channel package and task ids, with an optional title and content.
 */
package cn.draritro.gamesdk.base.entity

/**
 * Only title and content have defaults, and only content is a var, so it can be replaced after
 * construction; the flags are plain ints.
 */
data class AppUpdate(
        /**
         * 新版本的的版本值
         */
        @JvmField val last_app_version: String,
        /**
         * 更新包下载地址
         */
        @JvmField val update_url: String,
        /**
         * 是否需要更新，1需要，0不需要
         */
        @JvmField val is_update: Int,
        /**
         * 是否是IOS配置，0默认，1是配置
         * 游戏多开开关
         */
        @JvmField val is_auto_cfg: Int,
        /**
         * 上一次生成的渠道包id
         */
        @JvmField val old_package_id: Int,
        /**
         * 0:普通更新  1：强制更新  2：静默更新
         */
        @JvmField val update_type: Int,
        /**
         * 此次渠道包任务id
         */
        @JvmField val task_id: Int,
        @JvmField val title: String = "",
        /**
         * 升级内容
         */
        @JvmField var content: String = "")
