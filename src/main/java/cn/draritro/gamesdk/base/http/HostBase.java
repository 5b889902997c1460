/*
 * Keeps the address constants for the default, test and spare domain lists, along with the live
 * host values the SDK uses for its services. The JSON constants share one shape: a domain object
 * whose arrays list the hosts for each service, and a cdn object with halt-notice and news URLs.
 * The seven mutable fields start null and are filled one at a time by updateHost from
 * DomainCheckPing results. isCacheEmpty reports whether any of them is still missing.
 */
package cn.draritro.gamesdk.base.http;

import cn.draritro.component.tools.category.K3StringCategory;
import cn.draritro.gamesdk.base.util.network.DomainCheckPing;

/**
 * 外网基本地址
 * 
 */
public class HostBase {
	
	public static final String DEFAULT_3K_HOST = "https://gnsdk.sdkhost.example/pro/default/domain.json";
	
	public static final String DEFAULT_3K_HOST_TEST = "https://gnsdk-test.testhost.example/test/default/domain.json";
	
	/**
	 * 默认域名列表（JSON）：domain 下为各业务域名，cdn 下为停服公告与红点地址
	 */
	public static final String DEFAULT_3K_HOST_LIST = "{\"domain\":{\"gnsdk_domain\":[\"gnsdk.sdkhost.example\"],\"gnuser_domain\":[\"gnuser.sdkhost.example\"],\"gnpay_domain\":[\"gnpay.sdkhost.example\"],\"ucenter_domain\":[\"ucenter.sdkhost.example\"],\"kpay_domain\":[\"kpay.sdkhost.example\"]},\"cdn\":{\"halt_notice_url\":[\"https:\\/\\/sdk-cdn.sdkhost.example\\/pro\\/default\\/notice.json\"],\"news_url\":[\"https:\\/\\/sdk-cdn.sdkhost.example\\/pro\\/default\\/ptatupdate.json\"]}}";
	public static final String DEFAULT_3K_HOST_TEST_LIST = "{\"domain\":{\"gnsdk_domain\":[\"gnsdk-test.testhost.example\"],\"gnuser_domain\":[\"gnuser-test.testhost.example\"],\"gnpay_domain\":[\"gnpay-test.testhost.example\"],\"ucenter_domain\":[\"ucenter-test.testhost.example\"],\"kpay_domain\":[\"kpay-test.testhost.example\"]},\"cdn\":{\"halt_notice_url\":[\"https:\\/\\/gnsdk-test.testhost.example\\/test\\/default\\/notice.json\"],\"news_url\":[\"https:\\/\\/gnsdk-test.testhost.example\\/test\\/default\\/ptatupdate.json\"]}}";
	
	public static final String DEFAULT_CDN_HOST = "https://sdk-cdn.sdkhost.example/pro/default/domain.json";
	
	public static final String DEFAULT_CDN_HOST_TEST = "https://sdk-cdn.sdkhost.example/test/default/domain.json";
	
	/**
	 * Live host values, all static and shared by every reader in the process; each stays null
	 * until updateHost sets it.
	 */
	public static String GNSDK_HOST;
	public static String GNUSER_HOST;
	public static String GNPAY_HOST;
	public static String KKK_UCENTER_HOST;
	public static String KKK_KPAY_HOST;
	
	
	public static String BASIC_URL_DOWNTIME;

	public static String KKK_RED_DOT;
	
	public static final String MAJIA_3K_HOST = "https://gnsdk.sparehost.example/pro/spare/domain.json";
	
	/**
	 * 备用域名列表（JSON），结构同 DEFAULT_3K_HOST_LIST
	 */
	public static final String MAJIA_3K_HOST_LIST = "{\"domain\":{\"gnsdk_domain\":[\"gnsdk.sparehost.example\"],\"gnuser_domain\":[\"gnuser.sparehost.example\"],\"gnpay_domain\":[\"gnpay.sparehost.example\"],\"ucenter_domain\":[\"ucenter.sparehost.example\"],\"kpay_domain\":[\"kpay.sparehost.example\"]},\"cdn\":{\"halt_notice_url\":[\"https:\\/\\/sdk-cdn.sparehost.example\\/pro\\/spare\\/notice.json\"],\"news_url\":[\"https:\\/\\/sdk-cdn.sparehost.example\\/pro\\/spare\\/ptatupdate.json\"]}}";
	
	public static final String MAJIA_CDN_HOST = "https://sdk-cdn.sparehost.example/pro/spare/domain.json";
	
	
	private HostBase(){}
	
	/**
	 * True if even one of the seven values is null, so a partly filled cache counts as empty; an
	 * empty string is not treated as missing.
	 */
	public static boolean isCacheEmpty(){
		return 	GNSDK_HOST == null || GNUSER_HOST == null || GNPAY_HOST == null || KKK_UCENTER_HOST == null ||
				KKK_KPAY_HOST == null || KKK_RED_DOT == null || BASIC_URL_DOWNTIME == null ;
	}
	
	/**
	 * Stores one resolved domain in the field that matches its type. halt_notice maps to
	 * BASIC_URL_DOWNTIME and news maps to KKK_RED_DOT; the rest map by name.
	 */
	public static void updateHost(DomainCheckPing domainCheckPing){
		String domain = K3StringCategory.appendHttpsProtocol(domainCheckPing.domain);
		// A null domainType makes this enum switch throw NullPointerException; a type with no case
		// here leaves every field untouched.
		switch (domainCheckPing.domainType){
			case gnsdk:
				GNSDK_HOST = domain;
				break;
			case gnuser:
				GNUSER_HOST = domain;
				break;
			case gnpay:
				GNPAY_HOST = domain;
				break;
			case ucenter:
				KKK_UCENTER_HOST = domain;
				break;
			case kpay:
				KKK_KPAY_HOST = domain;
				break;
			case halt_notice:
				BASIC_URL_DOWNTIME = domain;
				break;
			case news:
				KKK_RED_DOT = domain;
				break;
		}
	}
	
	
}
