package dradelor.sdk.core;

/**
 * ES 应用的数据; each setter carries its JSON key in {@link g}.
 */
public class EsData {
    private String esPackage;
    private int esVersionCode;

    public String getEsPackage() {
        return esPackage;
    }

    @g("esPackage")
    public EsData setEsPackage(String esPackage) {
        this.esPackage = esPackage;
        return this;
    }

    @g("esVersionCode")
    public EsData setEsVersionCode(int esVersionCode) {
        this.esVersionCode = esVersionCode;
        return this;
    }
}
