/*
 * Describes one domain to be checked: its type, its address, its ping progress and whether it is
 * usable. It can also convert lists of these to and from JSON arrays of {type, domain, usable}.
 * Entries of type halt_notice or news are written and read back as usable = true whatever their
 * flag holds. pingState is not serialized, so parsed entries start as unPing.
 */
package cn.draritro.gamesdk.base.util.network;

import android.text.TextUtils;

import cn.draritro.component.tools.log.K3Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DomainCheckPing {

    /**
     * Public and mutable; DomainsCheckUtils updates pingState and usable in place during a ping
     * round.
     */
    public DomainsCheckEnum domainType;
    public String domain;
    public DomainCheckState pingState;
    public boolean usable;

    public DomainCheckPing(DomainsCheckEnum domainType, String domain, DomainCheckState pingState, boolean usable) {
        this.domainType = domainType;
        this.domain = domain;
        this.pingState = pingState;
        this.usable = usable;
    }

    public DomainCheckPing(DomainsCheckEnum domainType, String domain, boolean usable) {
        this(domainType, domain, DomainCheckState.unPing, usable);
    }

    /**
     * A new domain starts as unPing and usable, and stays usable until a failed ping clears the
     * flag.
     */
    public DomainCheckPing(DomainsCheckEnum domainType, String domain) {
        this(domainType, domain, DomainCheckState.unPing, true);
    }

    public static String toJson(List<DomainCheckPing> myPings) {
        // An empty list gives null rather than "[]". A null list throws NullPointerException at
        // this call.
        if (myPings.isEmpty()) {
            return null;
        } else {
            JSONArray jsonArray = new JSONArray();

            try {
                for (int i = 0; i < myPings.size(); i++) {
                    DomainCheckPing domainCheckPing = myPings.get(i);

                    JSONObject siteJson = new JSONObject();
                    // The enum is written through its string form, which getByJson reads back with
                    // valueOf.
                    siteJson.put("type", domainCheckPing.domainType);
                    siteJson.put("domain", domainCheckPing.domain);
                    if (domainCheckPing.domainType != DomainsCheckEnum.halt_notice && domainCheckPing.domainType != DomainsCheckEnum.news) {
                        siteJson.put("usable", domainCheckPing.usable);
                    } else {
                        siteJson.put("usable", true);
                    }

                    jsonArray.put(siteJson);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String json = jsonArray.toString();
            K3Logger.d("MyPings to json : " + json);
            return json;
        }
    }

    public static List<DomainCheckPing> getByJson(String json) {
        // Null or empty input returns null.
        if (json != null && !TextUtils.isEmpty(json)) {
            List<DomainCheckPing> myPings = null;

            try {
                JSONArray siteJsonArray = new JSONArray(json);
                // The list is created only after the array parses, so malformed JSON returns null.
                // A bad later element, such as an unknown type name making valueOf throw, returns
                // the entries parsed before it.
                myPings = new ArrayList();

                for (int i = 0; i < siteJsonArray.length(); ++i) {
                    JSONObject siteJson = siteJsonArray.getJSONObject(i);
                    DomainsCheckEnum domainType = DomainsCheckEnum.valueOf(siteJson.getString("type"));
                    String domain = siteJson.getString("domain");
                    boolean usable = siteJson.getBoolean("usable");
                    // Mirrors toJson: these two types always come back usable.
                    if (domainType == DomainsCheckEnum.halt_notice || domainType == DomainsCheckEnum.news) {
                        usable = true;
                    }

                    DomainCheckPing myPing = new DomainCheckPing(domainType, domain, usable);
                    myPings.add(myPing);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return myPings;
        } else {
            return null;
        }
    }
}
