/*
 * Exposes two promise-based disk-cache operations that skip a white list of apps: clearing the
 * cache and measuring its size. Each copies the EsArray into a list of strings, runs the disk
 * cache manager call on an IO thread through ThreadUtils, and resolves the promise with the Long
 * result. Cancellation or failure rejects it with 0 and a message. The init, destroy and getEsInfo
 * methods do nothing.
 */
package dradelor.sdk.core.module;

import android.content.Context;

import com.sunrain.toolkit.utils.ThreadUtils;

import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.IEsInfo;
import dradelor.sdk.support.PromiseHolder;
import dradelor.sdk.support.args.EsArray;
import dradelor.sdk.support.core.EsProxy;
import dradelor.sdk.support.module.IEsModule;

import java.util.ArrayList;
import java.util.List;

public class EsClearCacheModule implements IEsModule, IEsInfo {
	@Override
	public void init(Context context) {
	}

	@Override
	public void destroy() {
	}

	public void clearNoWhiteApps(EsArray whiteApps, final EsPromise promise) {
		// With no promise the result cannot be delivered, so no work is started.
		if (promise == null) {
			return;
		}

		List<String> apps = null;
		// A null or empty white list is passed on as null rather than as an empty list.
		if (whiteApps != null && whiteApps.size() != 0) {
			apps = new ArrayList<>();
			for (int i = 0; i < whiteApps.size(); i++) {
				apps.add(whiteApps.getString(i));
			}
		}

		// An effectively final copy that the anonymous task can capture.
		final List<String> finalApps = apps;

        ThreadUtils.executeByIo(new ThreadUtils.Task<Long>() {
			@Override
			public Long doInBackground() {
				return EsProxy.get().getDiskCacheManager().clearNoWhiteApps(finalApps);
			}

			@Override
			public void onSuccess(Long result) {
				PromiseHolder.create(promise).singleData(result).sendSuccess();
			}

			@Override
			public void onCancel() {
				PromiseHolder.create(promise).singleData(0L).message("clear task canceled!").sendFailed();
			}

			@Override
			public void onFail(Throwable t) {
				// The message is the throwable's own message, which may be null.
				PromiseHolder.create(promise).singleData(0L).message(t.getMessage()).sendFailed();
			}
		});
	}

	public void getEsCacheSizeNoWhiteApps(EsArray whiteApps, final EsPromise promise) {
		if (promise == null) {
			return;
		}

		List<String> apps = null;
		if (whiteApps != null && whiteApps.size() != 0) {
			apps = new ArrayList<>();
			for (int i = 0; i < whiteApps.size(); i++) {
				apps.add(whiteApps.getString(i));
			}
		}

		final List<String> finalApps = apps;

        ThreadUtils.executeByIo(new ThreadUtils.Task<Long>() {
			@Override
			public Long doInBackground() {
				return EsProxy.get().getDiskCacheManager().getEsCacheSizeNoWhiteApps(finalApps);
			}

			@Override
			public void onSuccess(Long result) {
				PromiseHolder.create(promise).singleData(result).sendSuccess();
			}

			@Override
			public void onCancel() {
				PromiseHolder.create(promise).singleData(0L).message("scan task canceled!").sendFailed();
			}

			@Override
			public void onFail(Throwable t) {
				PromiseHolder.create(promise).singleData(0L).message(t.getMessage()).sendFailed();
			}
		});
	}

	@Override
	public void getEsInfo(EsPromise promise) {

	}
}
