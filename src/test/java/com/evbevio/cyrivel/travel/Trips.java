package com.evbevio.cyrivel.travel;

import com.alibaba.fastjson.JSONArray;
import com.evbevio.cyrivel.TestUsers;

/** Places the user has been (as the app reports its position) and a trip over them, on the stand-in. */
final class Trips {

    private Trips() {
    }

    /** Reports positions in Hangzhou, Shanghai then Suzhou; returns the user's footprints. */
    static JSONArray travel(String uid, String token) throws Exception {
        TestUsers.post("v2/location/positionRecord/insert",
                "userId=" + uid + "&postCode=330100&city=Hangzhou&latitude=30.27&longitude=120.15", token);
        TestUsers.post("v2/location/positionRecord/insert",
                "userId=" + uid + "&postCode=310000&city=Shanghai&latitude=31.23&longitude=121.47", token);
        TestUsers.post("v2/location/positionRecord/insert",
                "userId=" + uid + "&postCode=320500&city=Suzhou&latitude=31.30&longitude=120.58", token);
        JSONArray groups = TestUsers.post("v2/trip/getUserBeenList", "userId=" + uid, token).getJSONArray("result");
        return groups.getJSONObject(groups.size() - 1).getJSONArray("subList");
    }

    /** A finished trip from the Hangzhou to the Shanghai just reported; returns its id. */
    static long create(String uid, String token, String title) throws Exception {
        JSONArray places = travel(uid, token);
        return TestUsers.post("v2/trip/insertTrip", "userId=" + uid + "&title=" + title.replace(' ', '+')
                + "&fromId=" + places.getJSONObject(places.size() - 3).getLongValue("id")
                + "&toId=" + places.getJSONObject(places.size() - 2).getLongValue("id")
                + "&tripBegin=2026-01-01+08:00:00&tripEnd=2026-01-03+20:00:00&isFin=1&reason=1", token)
                .getLongValue("result");
    }
}
