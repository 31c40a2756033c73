/*
 * Holds one module reference, set once by the constructor and final afterwards.
 */
package esmodule;

import dradelor.sdk.support.module.IEsModule;

/**
 * 模块信息
 */
public class EsModuleInfo {
    private final IEsModule module;

    public EsModuleInfo(IEsModule module) {
        this.module = module;
    }
}
