/*
 * Singleton registry of JS modules per engine context. Engines are held weakly, so an engine that
 * is no longer referenced drops its list. getEsData only asks the traceable for its own data.
 */
package dradelor.sdk.core.internal;

import com.tencent.mtt.hippy.HippyEngineContext;

import dradelor.sdk.core.EsData;
import dradelor.sdk.support.IEsTraceable;
import dradelor.sdk.support.module.IEsModule;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ES 管理: the JS modules of each engine.
 */
public class EsManager {
    private static final EsManager INSTANCE = new EsManager();

    /**
     * Modules by engine; an engine that is gone drops its modules.
     */
    private final Map<HippyEngineContext, List<IEsModule>> modules =
            Collections.synchronizedMap(new WeakHashMap<>());

    private EsManager() {
    }

    public static EsManager getInstance() {
        return INSTANCE;
    }

    /**
     * 注册模块 under its engine
     */
    public void registerModule(IEsModule module, HippyEngineContext engineContext) {
        // computeIfAbsent runs under the synchronized wrapper's lock, so two threads registering
        // for one engine share a single list. The copy-on-write list lets readers iterate while
        // modules are added. Adding the same module twice keeps both entries.
        modules.computeIfAbsent(engineContext, c -> new CopyOnWriteArrayList<>()).add(module);
    }

    /**
     * @return the EsData of the ES app that the traceable belongs to, or null
     */
    public EsData getEsData(IEsTraceable traceable) {
        return traceable == null ? null : traceable.getEsData();
    }
}
