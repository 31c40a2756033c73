/*
 * A module that answers an ES info request by settling the given promise.
 */
package dradelor.sdk.support;

/**
 * 提供 ES 信息的模块
 */
public interface IEsInfo {
    void getEsInfo(EsPromise promise);
}
