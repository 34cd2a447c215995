/*
 * Message listing cloud album photo ids, as strings, for a local delete; it is built from one
 * CloudAlbumDB row or from a ready list.
 */
package com.evbevio.cyrivel.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:云相册本地删除云相册消息消息Bean
 */

public class CloudAlbumDeleteMsg {

    /**要删除的相片Idlist*/
    private List<String> idList;

    public CloudAlbumDeleteMsg(CloudAlbumDB cloudAlbumDB) {
        idList = new ArrayList<>();
        // The int id is turned into its decimal string, so id 42 is stored as "42".
        idList.add(String.valueOf(cloudAlbumDB.getId()));
    }

    public CloudAlbumDeleteMsg(List<String> idList) {
        this.idList = idList;
    }

    public List<String> getList(){
        return idList;
    }
}
