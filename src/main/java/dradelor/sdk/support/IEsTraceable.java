/*
 * Lets EsManager find the EsData of the app an object acts for.
 */
package dradelor.sdk.support;

import dradelor.sdk.core.EsData;

/**
 * Something that can tell which ES app it acts for.
 */
public interface IEsTraceable {
    EsData getEsData();
}
