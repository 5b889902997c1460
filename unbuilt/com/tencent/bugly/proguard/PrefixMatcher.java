/*
 * Tests whether text starts with any of the given prefixes, in order, stopping at the first hit;
 * an empty prefix array never matches.
 */
package com.tencent.bugly.proguard;

public class PrefixMatcher extends TypedItem {
    public final String[] prefixes;

    public PrefixMatcher(int type, String... prefixes) {
        super(type);
        this.prefixes = prefixes;
    }

    @Override // com.tencent.bugly.proguard.TypedItem
    public boolean matches(String text) {
        for (String prefix : this.prefixes) {
            if (text.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
