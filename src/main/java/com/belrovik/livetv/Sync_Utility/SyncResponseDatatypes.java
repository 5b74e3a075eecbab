/*
 * Gives each request kind a Gson target: a Response base holds the status code and message, and
 * one subclass per reply adds a typed data list. Callers check the status through the is-methods
 * before reading data.
 */
package com.belrovik.livetv.Sync_Utility;

import java.util.ArrayList;

public class SyncResponseDatatypes {
    public static class SyncOperatorResponseData extends Response {
        public ArrayList<SyncResponseDataWrapper.SyncOperatorData> data;
    }
    public static class SyncComplaintTypeResponseData extends Response {
        public ArrayList<SyncResponseDataWrapper.SyncCompalintTypeData> data;
    }

    public static class SyncTVResponseData extends Response {
        public ArrayList<SyncResponseDataWrapper.SyncTVData> data;
    }
    public static class SyncComplaintResponseData extends Response{
        public ArrayList<SyncResponseDataWrapper.SyncCompalintData> data;
    }
    public static class SyncScrollResponseData extends Response {
        public ArrayList<SyncResponseDataWrapper.SyncSCrollData> data;
    }
    public static class Response {
        private static String _SUCCESS = "200";
        private static String _ALREADY = "202";
        private static String _NODATA = "300";
        private static String _FAILED = "404";
        private static String _NOTREGISTER = "500";
        private static String _ERRORS = "100";

        /**
         * Defaults to the failed code, so a reply with no status field parses as not successful.
         * Gson sets these fields by reflection even though they are package-private.
         */
        String status = _FAILED,status_msg="";

        public boolean isSuccess() {

            return status.equals(_SUCCESS);
        }

        public boolean isAlready() {
            return status.equals(_ALREADY);
        }

        public boolean isErrors() {
            return status.equals(_ERRORS);
        }

        public boolean isNodata() {
            return status.equals(_NODATA);
        }
        /**
         * True when the status is the not-registered code 500.
         */
        public boolean isActive() {
            return status.equals(_NOTREGISTER);
        }
    }

}
