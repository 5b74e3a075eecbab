/*
 * Plain field holders that Gson fills from each element of a reply's data array; field names must
 * match the JSON keys exactly, since no renaming annotations are used.
 */
package com.belrovik.livetv.Sync_Utility;

public class SyncResponseDataWrapper {

    public static class SyncOperatorData {
        public String id,display_name,contact;
    }
    public static class SyncCompalintTypeData {
        public String type,type_id;
    }
    public static class SyncTVData {
        public String CH_NO,CHANEL_NAME,LANGUAGE,ID,TYPE;
    }
    public static class SyncCompalintData {

    }

    public static class SyncSCrollData {
        public String channel_id,start_time,end_time,event_details;
    }

}
