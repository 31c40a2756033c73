/*
 * Data of one ES app whose annotated setters return this, so values can be applied by key or by
 * chained calls.
 */
package dradelor.sdk.core;

/**
 * ES 应用的数据; each setter carries its JSON key in {@link EsDataKey}.
 */
public class EsData {
    private String esPackage;
    private int esVersionCode;

    public String getEsPackage() {
        return esPackage;
    }

    @EsDataKey("esPackage")
    public EsData setEsPackage(String esPackage) {
        this.esPackage = esPackage;
        return this;
    }

    @EsDataKey("esVersionCode")
    public EsData setEsVersionCode(int esVersionCode) {
        this.esVersionCode = esVersionCode;
        return this;
    }
}
