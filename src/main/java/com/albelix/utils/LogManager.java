/*
 * Sends one server log event per call, built from event type, module, club, source and up to two
 * meta strings. The shorter overloads fill in the missing values, each passing down to the next
 * longer one. All of them end in the seven-argument version that builds and fires the request.
 */
package com.albelix.utils;

import com.albelix.config.Config;

public class LogManager {
    public static String SOURCE_ID_PARCEL_KEY = "source_id_PARCEL_KEY";
    public static String META1_PARCEL_KEY = "meta1_PARCEL_KEY";
    public static String META2_PARCEL_KEY = "meta2_PARCEL_KEY";


    /**
     * moduleId and clubId are added only when present. The source type goes as its int code, for
     * example 4 for NATURAL. A null eventType or eventSourceType throws NullPointerException.
     */
    public static void logEvent(ServerLogRequest.EventType eventType, com.albelix.module.Module module, Integer clubId, EventSourceType eventSourceType, String sourceId, String meta1, String meta2) {

        ServerLogRequest serverLogRequest = new ServerLogRequest(null);
        if(module != null){
            serverLogRequest.addParam("moduleId", module.getId());
        }
        if(clubId != null) {
            serverLogRequest.addParam("clubId", clubId.intValue());
        }
        serverLogRequest.addParam("sourceType",eventSourceType.getValue());
        serverLogRequest.addParam("sourceId", sourceId);
        serverLogRequest.addParam("eventType", eventType.getValue());
        serverLogRequest.addParam("metaInfo1", meta1);
        serverLogRequest.addParam("metaInfo2", meta2);
        serverLogRequest.fire();
    }

    public static void logEvent(ServerLogRequest.EventType eventType, com.albelix.module.Module module, int clubId, EventSourceType eventSourceType, String sourceId, String meta1) {

       logEvent(eventType, module, clubId, eventSourceType, sourceId, meta1, "");
    }

    public static void logEvent(ServerLogRequest.EventType eventType, com.albelix.module.Module module, int clubId, EventSourceType eventSourceType, String sourceId) {

        logEvent(eventType, module, clubId, eventSourceType, sourceId, "", "");

    }

    public static void logEvent(ServerLogRequest.EventType eventType, com.albelix.module.Module module, int clubId, EventSourceType eventSourceType) {

        logEvent(eventType, module, clubId, eventSourceType, "");

    }

    /**
     * Uses the active club's id and NATURAL as the source, with an empty sourceId and empty meta
     * strings.
     */
    public static void logEvent(ServerLogRequest.EventType eventType, com.albelix.module.Module module) {

        logEvent(eventType, module, Config.getActiveClub().getId(), EventSourceType.NATURAL);

    }

}
