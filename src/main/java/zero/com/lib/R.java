package zero.com.lib;

public final class R {


    private R() {
    }

    public static final class string {

        //switch_func
        public static final int switch_func = 2131624299;

        //close_status
        public static final int close_status = 2131624024;

        //open_status
        public static final int open_status = 2131624198;

        //mode_status
        public static final int mode = 2131624169;
        public static final int mode_status_0 = 2131624170;
        public static final int mode_status_1 = 2131624171;
    }
}
