/*
 * Maps channel names to fixed integer ids from 0 to 253, listed out of numeric order, and no two
 * constants here share a value. As const val, each id is inlined into callers at compile time, so
 * changing one needs those callers rebuilt.
 */
package cn.draritro.gamesdk.base.entity

/**
 * KKK 渠道编号
 */
object SdkChannelKKK {
    /**
     * KKKsdk
     */
    const val KKK = 0
    /**
     * 金立渠道
     */
    const val JINLI = 9
    /**
     * OPPO渠道
     */
    const val OPPO = 12
    /**
     * VIVO渠道
     */
    const val VIVO = 22
    /**
     * 安智
     */
    const val ANZHI = 19
    /**
     * 豌豆荚
     */
    const val WANDOUJIA = 2
    /**
     * 百度91
     */
    const val BAIDU91 = 1
    /**
     * 360渠道
     */
    const val QIHU360 = 3
    /**
     * 当乐
     */
    const val DANGLE = 6
    /**
     * 华为
     */
    const val HUAWEI = 8
    /**
     * 百度
     */
    const val BAIDU = 14
    /**
     * 联想
     */
    const val LENOVO = 15
    /**
     * HTC
     */
    const val HTC = 17
    /**
     * 4399号
     */
    const val SDK4399 = 51
    /**
     * 小米渠道
     */
    const val XIAOMI = 11
    /**
     * 乐视
     */
    const val leshi = 110
    /**
     * KKK腾讯渠道
     */
    const val KKK_TENGXUN = 33
    /**
     * 魅族
     */
    const val MEIZU = 32
    /**
     * 3k
     */
    const val TENG3k = 59

    /**
     * BlueStacks takes 202; ids from 181 upward are spread through the rest of the object instead
     * of grouped.
     */
    const val BlueStacks = 202

    /**
     * 游趣
     */
    const val YouQu61 = 231

    /**
     * Humi
     */
    const val Humi = 235

    const val FANYUE = 37

    /**
     * 酷派
     */
    const val COOLPAD = 38
    /**
     * 乐玩
     */
    const val LEWAN = 46
    const val JIFENG = 43
    const val YouLong = 56
    /**
     * PPS
     */
    const val PPS = 57
    const val XMW = 53
    /**
     * JDKJ
     */
    const val JDKJ = 73
    const val MZYW = 84

    const val XMFX = 236
    const val QF = 216
    const val JMSHT = 214
    /**
     * daqin at 240 leaves 249 unassigned between momoyu 248 and keyirh 250.
     */
    const val daqin = 240

    /**
     * sdk_9377
     */
    const val SDK9377 = 233
    const val LeYou = 198


    const val KUYOU = 207

    const val yuewen = 203

    /**
     * 网易云
     */
    const val NetEaseCloud = 204

    /**
     * 夜神
     */
    const val YeShen = 205

    const val QuXuan = 190
    const val LeiDian = 184

    /**
     * h5—921
     */
    const val h5_921game = 189

    const val LeHiHi = 199
    /**
     * xunlu
     */
    const val xunlu = 243

    const val ShiYue = 181

    const val tt = 182
    const val yxfan = 186

    const val i9 = 211

    const val ZHILE = 209

    const val mumu = 244
    const val zjqm = 245
    const val zjzb = 246
    /**
     * kuaishou
     */
    const val kuaishou = 247
    /**
     * 摸摸鱼
     */
    const val momoyu = 248
    const val jh = 242


    /**
     * YOUMI keeps the low id 25 although it is declared among the 200s.
     */
    const val YOUMI = 25


    const val MuShao = 224
    const val MOMO = 48

    const val el = 228

    const val ANFAN = 5
    /**
     * 百度游戏
     */
    const val BaiDuYX = 229

    /**
     * The three you99 entries are separate ids 220, 222 and 226, not one shared value.
     */
    const val you99 = 220
    const val you99bb = 222
    const val you99huo = 226

    /**
     * 猎豹
     */
    const val LieBao = 92

    /**
     * keyirh
     */
    const val keyirh = 250

    /**
     * The 233 in leyuan233 is only part of the name; its id is 251, while 233 belongs to SDK9377.
     */
    const val leyuan233 = 251

    const val shiguang = 252

    /**
     * wan_11
     */
    const val wan11 = 135


    /**
     * KeYi 139 and keyirh 250 are distinct ids despite the similar spelling.
     */
    const val KeYi = 139
    const val SZMY = 129
    /**
     * Samsung_YX 127 and Samsung_AIBEI 121 are separate ids.
     */
    const val Samsung_YX = 127
    const val CHMW = 234
    const val SoGou = 76

    const val JueFeng = 217
    const val XiaoQi = 145


    const val PPTV = 122
    const val changmeng = 111
    /**
     * Samsung_AIBEI
     */
    const val Samsung_AIBEI = 121
    const val Nubiya = 124
    const val Mzw = 120
    const val KaoPu = 95

    /**
     * The 37 in GAME_37 is not its value, which is 80; 37 belongs to FANYUE.
     */
    const val GAME_37 = 80
    /**
     * TENGXUN 20 differs from KKK_TENGXUN 33, so the two are not interchangeable.
     */
    const val TENGXUN = 20
    const val ShouMeng = 97
    const val SINA = 79
    const val ZHANGYUE = 78
    const val LinYou = 75
    const val CAOHUA_MSDK = 86
    /**
     * CAOHUA 71 and CAOHUA_MSDK 86 are separate ids.
     */
    const val CAOHUA = 71
    const val bilibili = 174

    const val douyin = 201
    const val douyu = 171
    const val QMYX = 113
    /**
     * bytedance
     */
    const val bytedance = 238
    /**
     * android_zhijin
     */
    const val android_zhijin = 237

    const val AiYueWan = 116
    const val DuWan = 94
    const val SongShu = 137
    const val UC = 13
    const val ZhuoYi = 83
    /**
     * baidu_3K 128 is distinct from BAIDU 14, BAIDU91 1, BaiDuYX 229 and TENG3k 59.
     */
    const val baidu_3K = 128
    const val jiacheng = 239
    const val junhai = 241
    /**
     * zjzbly takes 253, the highest id here, and differs from zjzb 246.
     */
    const val zjzbly = 253
}
