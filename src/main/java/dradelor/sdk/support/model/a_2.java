package dradelor.sdk.support.model;

/**
 * ES 缓存信息: the card, plugin, rpk, runtime and so entries; an entry is null when missing.
 */
public class a_2 {
    private a_3 card;
    private a_3 plugin;
    private a_3 rpk;
    private a_3 runtime;
    private a_3 so;

    public void h(a_3 card) {
        this.card = card;
    }

    public void i(a_3 plugin) {
        this.plugin = plugin;
    }

    public void j(a_3 rpk) {
        this.rpk = rpk;
    }

    public void k(a_3 runtime) {
        this.runtime = runtime;
    }

    public void l(a_3 so) {
        this.so = so;
    }

    public a_3 a() {
        return card;
    }

    public a_3 b() {
        return plugin;
    }

    public a_3 c() {
        return rpk;
    }

    public a_3 d() {
        return runtime;
    }

    public a_3 e() {
        return so;
    }

    /**
     * @return 所有实体的大小之和, a missing entry counting 0
     */
    public long f() {
        long total = 0L;
        for (a_3 entry : new a_3[]{card, plugin, rpk, runtime, so}) {
            total += entry == null ? 0L : entry.a;
        }
        return total;
    }

    /**
     * 缓存实体
     */
    public static class a_3 {
        /** 大小 [byte] */
        public long a;
        /** 路径 */
        public String b;
    }
}
