/*
 * Holders for the results of zipped requests, with final fields set once in the constructor. Each
 * arity extends the one below it and adds one field, so a ZipObservables9 also exposes t1 to t8
 * and can be used wherever a smaller holder type is expected.
 */
package com.zero.network.zip;

/**
 * Results of zipped requests, one field per request in the order the requests were given.
 */
public class ZipObservables {

    /**
     * Base holder; a field holds null if its source emitted null.
     */
    public static class ZipObservables2<T1, T2> {
        public final T1 t1;
        public final T2 t2;

        public ZipObservables2(T1 t1, T2 t2) {
            this.t1 = t1;
            this.t2 = t2;
        }
    }

    /**
     * Each larger holder passes the earlier values to its parent constructor and stores only its
     * own last value, so field order matches source order; for example, ZipObservables3(a, b, c)
     * gives t1 = a, t2 = b and t3 = c.
     */
    public static class ZipObservables3<T1, T2, T3> extends ZipObservables2<T1, T2> {
        public final T3 t3;

        public ZipObservables3(T1 t1, T2 t2, T3 t3) {
            super(t1, t2);
            this.t3 = t3;
        }
    }

    public static class ZipObservables4<T1, T2, T3, T4> extends ZipObservables3<T1, T2, T3> {
        public final T4 t4;

        public ZipObservables4(T1 t1, T2 t2, T3 t3, T4 t4) {
            super(t1, t2, t3);
            this.t4 = t4;
        }
    }

    public static class ZipObservables5<T1, T2, T3, T4, T5> extends ZipObservables4<T1, T2, T3, T4> {
        public final T5 t5;

        public ZipObservables5(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5) {
            super(t1, t2, t3, t4);
            this.t5 = t5;
        }
    }

    public static class ZipObservables6<T1, T2, T3, T4, T5, T6> extends ZipObservables5<T1, T2, T3, T4, T5> {
        public final T6 t6;

        public ZipObservables6(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6) {
            super(t1, t2, t3, t4, t5);
            this.t6 = t6;
        }
    }

    public static class ZipObservables7<T1, T2, T3, T4, T5, T6, T7> extends ZipObservables6<T1, T2, T3, T4, T5, T6> {
        public final T7 t7;

        public ZipObservables7(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7) {
            super(t1, t2, t3, t4, t5, t6);
            this.t7 = t7;
        }
    }

    public static class ZipObservables8<T1, T2, T3, T4, T5, T6, T7, T8> extends ZipObservables7<T1, T2, T3, T4, T5, T6, T7> {
        public final T8 t8;

        public ZipObservables8(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8) {
            super(t1, t2, t3, t4, t5, t6, t7);
            this.t8 = t8;
        }
    }

    /**
     * Built by Zip9RequestManagerBuilder's zip function, with the nine results in argument order.
     */
    public static class ZipObservables9<T1, T2, T3, T4, T5, T6, T7, T8, T9> extends ZipObservables8<T1, T2, T3, T4, T5, T6, T7, T8> {
        public final T9 t9;

        public ZipObservables9(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9) {
            super(t1, t2, t3, t4, t5, t6, t7, t8);
            this.t9 = t9;
        }
    }
}
