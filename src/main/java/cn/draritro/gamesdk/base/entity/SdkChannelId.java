/*
 * Names the integer ids of the main channel (0) and of the sub-channels as constants, with no
 * behaviour of its own. The ids are declared out of numeric order and leave gaps; for example, no
 * constant here has the value 4, 7 or 10, so code that matches an id against these names needs a
 * path for values not listed. Being static final ints, they are inlined into any class compiled
 * against them, so changing a value means rebuilding those classes too.
 */
package cn.draritro.gamesdk.base.entity;

/**
 * 渠道ID常量，KKK 代表 3k 主渠道，其他值代表各种子渠道
 */
public final class SdkChannelId {
	/**
	 * Private so the constant holder is never instantiated; together with final it leaves the
	 * class as a pure namespace of ids.
	 */
	private SdkChannelId() {

	}

	/** 主渠道3k */
	public static final int KKK = 0;
	public static final int WANDOUJIA = 2;
	public static final int QIHU360 = 3;
	public static final int ANFAN = 5;
	public static final int DANGLE = 6;
	/** 华为 */
	public static final int HUAWEI = 8;
	/** 金立 */
	public static final int JINLI = 9;
	/** 小米 */
	public static final int XIAOMI = 11;
	/** OPPO */
	public static final int OPPO = 12;
	/** UC */
	public static final int UC = 13;
	public static final int DUOKU = 14;
	/** 联想 */
	public static final int LENOVO = 15;
	/** HTC */
	public static final int HTC = 17;
	/** 安智 */
	public static final int ANZHI = 19;
	/** 腾讯 */
	public static final int TENGXUN = 20;
	/** VIVO */
	public static final int VIVO = 22;
	public static final int YOUMI = 25;
	/** 酷派 */
	public static final int COOLPAD = 38;
	/**
	 * Declared after COOLPAD although its value 37 is lower; the position in this list says
	 * nothing about the id.
	 */
	public static final int FANYUE = 37;
	/** 腾讯 */
	public static final int KKK_TENGXUN = 33;
	/** 魅族 */
	public static final int MEIZU = 32;
	/**
	 * The value is 80; the number in the name is not the id.
	 */
	public static final int GAME_37 = 80;
	/** 4399 */
	public static final int SDK4399 = 51;
	public static final int XMW = 53;
	public static final int JIFENG = 43;
	/** 乐玩 */
	public static final int LEWAN = 46;
	/** 腾讯3K */
	public static final int TENG3k = 59;

	/** 斗鱼 */
	public static final int douyu = 171;

	/** bilibili */
	public static final int bilibili = 174;

	public static final int ShiYue = 181;

	public static final int tt = 182;

	public static final int QuXuan = 190;

	public static final int LeYou = 198;

	public static final int LeHiHi = 199;

	/** 网易云 */
	public static final int NetEaseCloud = 204;

	/** 夜神 */
	public static final int YeShen = 205;

	/** 酷游游戏 */
	public static final int KUYOU = 207;

	/** 智乐 */
	public static final int ZHILE = 209;

	/** i9 */
	public static final int i9 = 211;

	public static final int QF = 216;

	public static final int JueFeng = 217;

	public static final int el = 228;

	/** 百度游戏 */
	public static final int BaiDuYX = 229;

	public static final int XMFX = 236;

	public static final int Humi = 235;

	public static final int CHMW = 234;

	public static final int PPTV = 122;
	/** 努比亚 */
	public static final int Nubiya = 124;
	/**
	 * Samsung_AIBEI (121) and Samsung_YX (127) are separate ids, so each must be matched on its
	 * own.
	 */
	public static final int Samsung_AIBEI = 121;
	public static final int baidu_3K = 128;
	public static final int SZMY = 129;
	public static final int Mzw = 120;
	public static final int DuWan = 94;

	public static final int wan11 = 135;

	/** 松鼠 */
	public static final int SongShu = 137;
	public static final int XiaoQi = 145;
	public static final int AiYueWan = 116;

	public static final int ShouMeng = 97;
	/** 靠谱 */
	public static final int KaoPu = 95;
	public static final int ZhuoYi = 83;
	public static final int Samsung_YX = 127;
	/** 搜狗（sougou） */
	public static final int SoGou = 76;
	/**
	 * Id 1, declared far from its numeric neighbours 0 and 2 near the top.
	 */
	public static final int BAIDU91 = 1;
	/**
	 * 274 is the largest value declared in this class.
	 */
	public static final int mumayi = 274;

	public static final int yzc = 258;

	public static final int honor = 265;

	public static final int yxfan = 186;

	public static final int jh = 242;

	/** BlueStacks蓝叠 */
	public static final int BlueStacks = 202;

	/** 快手 */
	public static final int kuaishou = 247;

	/** 抖音 */
	public static final int douyin = 201;

	public static final int momoyu = 248;

	public static final int QMYX = 113;

	public static final int zjqm = 245;

	public static final int zjzb = 246;

	public static final int keyirh = 250;

	/** 233乐园 */
	public static final int leyuan233 = 251;

	/** 时光 */
	public static final int shiguang = 252;

	public static final int CAOHUA = 71;
	/**
	 * A separate id from CAOHUA (71); the two names share a prefix but not a value.
	 */
	public static final int CAOHUA_MSDK = 86;
	public static final int JDKJ = 73;
	public static final int JMSHT = 214;
	/**
	 * KeYi (139) and keyirh (250) are different ids.
	 */
	public static final int KeYi = 139;
	public static final int LeiDian = 184;
	public static final int LieBao = 92;
	public static final int LinYou = 75;
	public static final int MOMO = 48;
	public static final int MZYW = 84;
	public static final int MuShao = 224;
	public static final int PPS = 57;
	public static final int SDK9377 = 233;
	public static final int SINA = 79;
	public static final int YouLong = 56;
	public static final int YouQu61 = 231;
	public static final int ZHANGYUE = 78;
	public static final int android_zhijin = 237;
	public static final int bytedance = 238;
	public static final int changmeng = 111;
	public static final int daqin = 240;
	public static final int h5_921game = 189;
	public static final int jiacheng = 239;
	public static final int junhai = 241;
	public static final int leshi = 110;
	public static final int mumu = 244;
	public static final int taptap = 255;
	public static final int wegame = 254;
	public static final int xunlu = 243;
	/**
	 * you99, you99bb (222) and you99huo (226) are three distinct ids.
	 */
	public static final int you99 = 220;
	public static final int you99bb = 222;
	public static final int you99huo = 226;
	public static final int yuewen = 203;
	/**
	 * Distinct from zjzb (246) despite the shared prefix.
	 */
	public static final int zjzbly = 253;

}
