/*
 * Wraps an IEsModule as a Hippy native module. Construction registers the module with EsManager
 * for this engine context, builds its EsModuleInfo, and then initializes it with the Android
 * context from the engine's global configs.
 */
package dradelor.sdk.core.module;

import esmodule.EsModuleInfo;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

import dradelor.sdk.core.internal.EsManager;
import dradelor.sdk.support.module.IEsModule;

public class CommonModule extends HippyNativeModuleBase {
	private final EsModuleInfo moduleInfo;

	public CommonModule(HippyEngineContext context, IEsModule module) {
		super(context);
		EsManager.getInstance().registerModule(module, context);
		this.moduleInfo = new EsModuleInfo(module);
		// Init runs only after registration and after the module info has been built.
		module.init(context.getGlobalConfigs().getContext());
	}

	public EsModuleInfo getModuleInfo() {
		return moduleInfo;
	}
}
