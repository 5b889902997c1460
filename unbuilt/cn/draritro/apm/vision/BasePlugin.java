/*
 * Base for plugins. Each instance takes the context held by Avenger's config at construction time
 * and starts able to work, and obtain returns the instance cast to its own type T.
 */
package cn.draritro.apm.vision;

import android.content.Context;

public abstract class BasePlugin <T extends BasePlugin> implements IPlugin{
    protected boolean mIsCanWork = false;
    protected Context mContext = null;

    public BasePlugin(){
        mContext = Avenger.getInstance().getAvengerConfig().getContext();
        mIsCanWork = true;
    }

    @Override
    public boolean isCanWork() {
        return mIsCanWork;
    }

    @Override
    public void setCanWork(boolean canWork) {
        this.mIsCanWork = canWork;
    }

    public T obtain(){
        return (T)this;
    }
}
