package dradelor.sdk.core.internal;

import java.io.File;

/**
 * ES 目录, all under the SDK Context's files folder: files/es/...
 */
public class a_2 {

    private static File es(String name) {
        return new File(new File(EsContextHolder.getInstance().getContext().getFilesDir(), "es"), name);
    }

    /** @return ES 应用 (rpk) 目录 */
    public static File c() {
        return es("rpk");
    }

    /** @return card 目录 */
    public static File d() {
        return es("card");
    }

    /** @return so 目录 */
    public static File e() {
        return es("so");
    }

    /** @return plugin 目录 */
    public static File f() {
        return es("plugin");
    }

    /** @return runtime 目录 */
    public static File h() {
        return es("runtime");
    }
}
