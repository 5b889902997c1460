/*
 * Maps an integer channel number to a newly built CommonInterface implementation through one
 * static switch. Every case calls a no-argument constructor, so each call returns a fresh object
 * and nothing is cached or shared between calls. A caller that wants a single instance for the
 * whole run must keep the returned reference itself. Most numbers map to a class whose name
 * carries the same number. A few map to classes in named subpackages, 86 reuses the class of 33,
 * and any number without a case yields null, so the result must be checked before use.
 */
package cn.draritro.gamesdk.channel;

import android.content.Context;

import cn.draritro.gamesdk.base.inter.CommonInterface;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel0;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel3;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel5;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel6;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel8;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel9;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel12;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel15;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel17;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel19;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel20;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel25;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel32;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel33;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel38;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel43;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel46;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel48;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel51;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel53;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel56;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel57;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel71;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel73;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel75;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel76;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel78;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel79;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel80;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel84;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel92;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel94;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel95;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel97;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel110;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel111;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel116;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel120;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel121;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel122;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel124;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel127;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel129;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel135;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel137;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel139;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel145;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel171;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel174;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel181;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel182;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel184;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel186;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel189;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel190;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel198;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel199;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel201;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel202;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel203;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel204;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel205;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel207;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel209;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel211;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel214;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel216;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel217;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel220;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel222;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel224;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel226;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel228;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel231;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel233;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel234;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel235;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel236;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel237;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel238;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel239;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel240;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel241;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel242;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel243;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel244;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel245;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel246;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel247;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel248;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel250;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel251;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel252;
import cn.draritro.gamesdk.channel.impl.CommonSdkImplChannel253;
import cn.draritro.gamesdk.channel.impl.baidu.CommonSdkImplBaiDuYX;
import cn.draritro.gamesdk.channel.impl.baidu.duoku.CommonSdkImplDuoKu;
import cn.draritro.gamesdk.channel.impl.mi.CommonSdkImplMi;
import cn.draritro.gamesdk.channel.impl.uc.CommonSdkImplUc;
import cn.draritro.gamesdk.channel.impl.vivo.CommonSdkImplVivo;
import cn.draritro.gamesdk.channel.impl.wdj.CommonSdkImplWdj;

/**
 * Carries no fields and only the static factory method, so callers reach it through the class name
 * without creating an instance; all channel selection lives in the single switch below.
 */
public class CommonInterfaceImplKKK {

	/**
	 * 按渠道编号创建渠道SDK接口实现
	 *
	 * @return 渠道SDK接口实现，未知编号返回 null
	 */
	public static CommonInterface initImpl(Context context, int channelid) {
		// Left without an initializer on purpose: every branch, including default, assigns it, and
		// that is what lets the single return at the end compile. A new case that forgot to assign
		// it would be rejected by the compiler rather than returning a stale value.
		CommonInterface implObj;
		// Dispatch is on the raw int with no range check beforehand, so negative or very large
		// numbers are simply unmatched and reach default. Case labels must be distinct
		// compile-time constants, so a number can be bound to only one class; to move a number to
		// another implementation, edit its existing case rather than adding a second one.
		switch (channelid) {
		// Channel 0 gets its own implementation like any other number and is not a fallback, since
		// unmatched numbers get null rather than this class.
		case 0:
			implObj = new CommonSdkImplChannel0();
			// Each case ends with break; without it control would fall into the next case, whose
			// constructor would also run and overwrite implObj, so 0 would end up returning the
			// object built for 2.
			break;
		// Channel 2 is the first number whose class name does not carry the number: 2, 11, 13, 14,
		// 22 and 229 map to classes in named subpackages, so searching by channel number will not
		// find these implementations.
		case 2:
			implObj = new CommonSdkImplWdj();
			break;
		case 3:
			implObj = new CommonSdkImplChannel3();
			break;
		case 5:
			implObj = new CommonSdkImplChannel5();
			break;
		case 6:
			implObj = new CommonSdkImplChannel6();
			break;
		case 8:
			implObj = new CommonSdkImplChannel8();
			break;
		case 9:
			implObj = new CommonSdkImplChannel9();
			break;
		case 11:
			implObj = new CommonSdkImplMi();
			break;
		case 12:
			implObj = new CommonSdkImplChannel12();
			break;
		case 13:
			implObj = new CommonSdkImplUc();
			break;
		// 14 builds the class from the duoku package nested under baidu, which is a different
		// class from the one 229 builds from the baidu package itself.
		case 14:
			implObj = new CommonSdkImplDuoKu();
			break;
		case 15:
			implObj = new CommonSdkImplChannel15();
			break;
		case 17:
			implObj = new CommonSdkImplChannel17();
			break;
		case 19:
			implObj = new CommonSdkImplChannel19();
			break;
		case 20:
			implObj = new CommonSdkImplChannel20();
			break;
		// 22 is the last low number mapped to a named subpackage class; the next case returning
		// such a class is 229.
		case 22:
			implObj = new CommonSdkImplVivo();
			break;
		case 25:
			implObj = new CommonSdkImplChannel25();
			break;
		// Numbers skipped in the sequence, such as 21, 23, 24 and 26 to 31, have no case and
		// therefore return null from default.
		case 32:
			implObj = new CommonSdkImplChannel32();
			break;
		case 33:
			implObj = new CommonSdkImplChannel33();
			break;
		case 38:
			implObj = new CommonSdkImplChannel38();
			break;
		case 43:
			implObj = new CommonSdkImplChannel43();
			break;
		case 46:
			implObj = new CommonSdkImplChannel46();
			break;
		case 48:
			implObj = new CommonSdkImplChannel48();
			break;
		case 51:
			implObj = new CommonSdkImplChannel51();
			break;
		case 53:
			implObj = new CommonSdkImplChannel53();
			break;
		case 56:
			implObj = new CommonSdkImplChannel56();
			break;
		case 57:
			implObj = new CommonSdkImplChannel57();
			break;
		case 71:
			implObj = new CommonSdkImplChannel71();
			break;
		case 73:
			implObj = new CommonSdkImplChannel73();
			break;
		case 75:
			implObj = new CommonSdkImplChannel75();
			break;
		case 76:
			implObj = new CommonSdkImplChannel76();
			break;
		case 78:
			implObj = new CommonSdkImplChannel78();
			break;
		case 79:
			implObj = new CommonSdkImplChannel79();
			break;
		case 80:
			implObj = new CommonSdkImplChannel80();
			break;
		case 84:
			implObj = new CommonSdkImplChannel84();
			break;
		// Because 86 builds the same class as 33, a change to CommonSdkImplChannel33 changes
		// behaviour for both channel numbers, though each call still gets its own new instance.
		case 86: // 与 33 共用同一实现
			implObj = new CommonSdkImplChannel33();
			break;
		case 92:
			implObj = new CommonSdkImplChannel92();
			break;
		case 94:
			implObj = new CommonSdkImplChannel94();
			break;
		case 95:
			implObj = new CommonSdkImplChannel95();
			break;
		case 97:
			implObj = new CommonSdkImplChannel97();
			break;
		case 110:
			implObj = new CommonSdkImplChannel110();
			break;
		case 111:
			implObj = new CommonSdkImplChannel111();
			break;
		case 116:
			implObj = new CommonSdkImplChannel116();
			break;
		case 120:
			implObj = new CommonSdkImplChannel120();
			break;
		case 121:
			implObj = new CommonSdkImplChannel121();
			break;
		case 122:
			implObj = new CommonSdkImplChannel122();
			break;
		case 124:
			implObj = new CommonSdkImplChannel124();
			break;
		case 127:
			implObj = new CommonSdkImplChannel127();
			break;
		case 129:
			implObj = new CommonSdkImplChannel129();
			break;
		case 135:
			implObj = new CommonSdkImplChannel135();
			break;
		case 137:
			implObj = new CommonSdkImplChannel137();
			break;
		case 139:
			implObj = new CommonSdkImplChannel139();
			break;
		case 145:
			implObj = new CommonSdkImplChannel145();
			break;
		case 171:
			implObj = new CommonSdkImplChannel171();
			break;
		case 174:
			implObj = new CommonSdkImplChannel174();
			break;
		case 181:
			implObj = new CommonSdkImplChannel181();
			break;
		case 182:
			implObj = new CommonSdkImplChannel182();
			break;
		case 184:
			implObj = new CommonSdkImplChannel184();
			break;
		case 186:
			implObj = new CommonSdkImplChannel186();
			break;
		case 189:
			implObj = new CommonSdkImplChannel189();
			break;
		case 190:
			implObj = new CommonSdkImplChannel190();
			break;
		case 198:
			implObj = new CommonSdkImplChannel198();
			break;
		case 199:
			implObj = new CommonSdkImplChannel199();
			break;
		case 201:
			implObj = new CommonSdkImplChannel201();
			break;
		case 202:
			implObj = new CommonSdkImplChannel202();
			break;
		case 203:
			implObj = new CommonSdkImplChannel203();
			break;
		case 204:
			implObj = new CommonSdkImplChannel204();
			break;
		case 205:
			implObj = new CommonSdkImplChannel205();
			break;
		case 207:
			implObj = new CommonSdkImplChannel207();
			break;
		case 209:
			implObj = new CommonSdkImplChannel209();
			break;
		case 211:
			implObj = new CommonSdkImplChannel211();
			break;
		case 214:
			implObj = new CommonSdkImplChannel214();
			break;
		case 216:
			implObj = new CommonSdkImplChannel216();
			break;
		case 217:
			implObj = new CommonSdkImplChannel217();
			break;
		case 220:
			implObj = new CommonSdkImplChannel220();
			break;
		case 222:
			implObj = new CommonSdkImplChannel222();
			break;
		case 224:
			implObj = new CommonSdkImplChannel224();
			break;
		case 226:
			implObj = new CommonSdkImplChannel226();
			break;
		case 228:
			implObj = new CommonSdkImplChannel228();
			break;
		// 229 breaks the numeric pattern inside the 200 range: it is the only number above 22
		// bound to a named subpackage class, sitting between 228 and 231 with no
		// CommonSdkImplChannel229 involved.
		case 229:
			implObj = new CommonSdkImplBaiDuYX();
			break;
		case 231:
			implObj = new CommonSdkImplChannel231();
			break;
		case 233:
			implObj = new CommonSdkImplChannel233();
			break;
		case 234:
			implObj = new CommonSdkImplChannel234();
			break;
		case 235:
			implObj = new CommonSdkImplChannel235();
			break;
		case 236:
			implObj = new CommonSdkImplChannel236();
			break;
		case 237:
			implObj = new CommonSdkImplChannel237();
			break;
		case 238:
			implObj = new CommonSdkImplChannel238();
			break;
		case 239:
			implObj = new CommonSdkImplChannel239();
			break;
		case 240:
			implObj = new CommonSdkImplChannel240();
			break;
		case 241:
			implObj = new CommonSdkImplChannel241();
			break;
		case 242:
			implObj = new CommonSdkImplChannel242();
			break;
		case 243:
			implObj = new CommonSdkImplChannel243();
			break;
		case 244:
			implObj = new CommonSdkImplChannel244();
			break;
		case 245:
			implObj = new CommonSdkImplChannel245();
			break;
		case 246:
			implObj = new CommonSdkImplChannel246();
			break;
		case 247:
			implObj = new CommonSdkImplChannel247();
			break;
		case 248:
			implObj = new CommonSdkImplChannel248();
			break;
		case 250:
			implObj = new CommonSdkImplChannel250();
			break;
		case 251:
			implObj = new CommonSdkImplChannel251();
			break;
		case 252:
			implObj = new CommonSdkImplChannel252();
			break;
		// 253 is the highest number handled; every larger value goes to default.
		case 253:
			implObj = new CommonSdkImplChannel253();
			break;

		// Unknown numbers return null rather than throwing, so the failure only shows where the
		// caller first uses the result; for instance channelid 1, 4 or 254 has no case and yields
		// null here.
		default:
			implObj = null;
			break;
		}
		// The object is returned as constructed, with no further setup performed in this method.
		return implObj;
	}
}
