/*
 * Builds a horizontal strip of white text entries, one per item in list order, on a
 * semi-transparent dark background with rounded corners. Each entry captures its item and index,
 * so a tap calls the listener with both. The items are plain immutable records filled in by the
 * caller.
 */
package cn.draritro.gamesdk.k3.ui.floatview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.component.tools.device.K3DensityUtils;

import java.util.List;

/**
 * The floating ball's menu: one entry per item, in a row beside the ball.
 */
public class K3FloatingBallMenu extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(K3FloatingBallMenuItem item, int position);
    }

    /**
     * Holds the four strings exactly as given, without checking them; this menu draws only the
     * name.
     */
    public static class K3FloatingBallMenuItem {
        private final String type;
        private final String name;
        private final String iconUrl;
        private final String url;

        public K3FloatingBallMenuItem(String type, String name, String iconUrl, String url) {
            this.type = type;
            this.name = name;
            this.iconUrl = iconUrl;
            this.url = url;
        }

        /** "1" opens the url as a web page, "3" the user center. */
        public String getMenuJumpType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getUrl() {
            return url;
        }
    }

    public K3FloatingBallMenu(Context context, List<K3FloatingBallMenuItem> items, final OnItemClickListener listener) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC333333"));
        background.setCornerRadius(K3DensityUtils.dip2px(context, 20));
        setBackground(background);
        int padding = K3DensityUtils.dip2px(context, 10);
        for (int i = 0; i < items.size(); i++) {
            final K3FloatingBallMenuItem item = items.get(i);
            // A fixed copy of i for the anonymous listener; the first entry reports position 0.
            final int position = i;
            TextView view = new TextView(context);
            view.setText(item.getName());
            view.setTextColor(Color.WHITE);
            view.setPadding(padding, padding, padding, padding);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener is called without a null check, so the constructor needs a non-null
                    // one; an empty items list gives an empty strip.
                    listener.onItemClick(item, position);
                }
            });
            addView(view);
        }
    }
}
