package com.norvivel.app.network;

public final class R {
    public static final class string {
        public static final int bad_request_error = 2131230777;
        public static final int no_content = 2131230819;
        public static final int no_internet_connection = 2131230820;
        public static final int no_more_date_available = 2131230821;
        public static final int request_cancelled = 2131230831;
        public static final int server_error = 2131230860;
        public static final int something_went_wrong = 2131230868;
        public static final int time_out_message = 2131230875;
        public static final int unauthorized = 2131230878;
    }
}
