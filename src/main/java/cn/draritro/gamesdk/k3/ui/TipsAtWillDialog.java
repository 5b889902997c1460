/*
 * Adds no behaviour to TipsDialog and passes both flags straight through.
 */
package cn.draritro.gamesdk.k3.ui;

import android.content.Context;

/**
 * The tips dialog the player may close at will: the prompts that can be put off.
 */
public class TipsAtWillDialog extends TipsDialog {

    public TipsAtWillDialog(Context context, boolean closable, boolean cancelable) {
        super(context, closable, cancelable);
    }
}
