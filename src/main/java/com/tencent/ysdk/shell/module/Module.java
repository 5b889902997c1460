/*
 * Base for SDK modules: subclasses set name and override the empty hooks.
 */
package com.tencent.ysdk.shell.module;

/**
 * 模块基类：ModuleManager按名字创建，先init()再注册
 */
public class Module {
    public String name;

    public void init() {
    }

    /**
     * 开发环境下检查模块配置
     */
    protected void selfCheck() {
    }
}
