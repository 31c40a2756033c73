/*
 * Index access to a JS array of strings kept in the given list, which is held as passed. An
 * out-of-range index throws from List.get.
 */
package dradelor.sdk.support.args;

import java.util.List;

/**
 * JS 数组参数
 */
public class EsArray {
    private final List<String> values;

    public EsArray(List<String> values) {
        this.values = values;
    }

    public int size() {
        return values.size();
    }

    public String getString(int index) {
        return values.get(index);
    }
}
