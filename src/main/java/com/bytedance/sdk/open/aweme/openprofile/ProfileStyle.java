/*
 * Profile display styles, each with a numeric value, a style name and a group label.
 */
package com.bytedance.sdk.open.aweme.openprofile;

public enum ProfileStyle {
    NONE(-1, "none", "noee"),
    MLBB_GAME_A(1,"game_style_a", "mlbb_only"),
    MLBB_GAME_B(2,"game_style_b", "mlbb_only"),
    BASE(3, "base", "base");
    public final int value;
    public final String styleName;
    public final String group;

    ProfileStyle(int value, String styleName, String group) {
        this.value = value;
        this.styleName = styleName;
        this.group = group;
    }

    /**
     * Maps a numeric value back to a style and never returns null. For example, 2 gives
     * MLBB_GAME_B, while 0, -1 or any other unknown value gives NONE.
     */
    public static ProfileStyle fromValue(int value) {
        if(value == MLBB_GAME_A.value){
           return MLBB_GAME_A;
        }else if(value == MLBB_GAME_B.value){
            return MLBB_GAME_B;
        }else if(value == BASE.value){
            return BASE;
        }else{
            return  NONE;
        }
    }
}
