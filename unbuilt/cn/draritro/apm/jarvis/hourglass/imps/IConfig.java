/*
 * Fluent setup contract for Hourglass, whose methods return an instance so calls chain.
 */
package cn.draritro.apm.jarvis.hourglass.imps;

import cn.draritro.apm.jarvis.hourglass.Hourglass;

public interface IConfig {

    Hourglass builder();

    Hourglass setCallback(IHourglassCallback callback);

    Hourglass setConfig(Hourglass.HourglassConfig config);

}
