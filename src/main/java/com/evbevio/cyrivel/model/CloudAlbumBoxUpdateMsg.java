/*
 * Message carrying the set of cloud album folder ids that were updated; it either wraps a given
 * set or collects the ids from CloudBoxDB rows.
 */
package com.evbevio.cyrivel.model;

import java.util.HashSet;
import java.util.List;

/**
 * 描述:云相册文件夹更新消息Bean
 */

public class CloudAlbumBoxUpdateMsg {


    /**文件夹IdSet*/
    private HashSet<Integer> idSet;

    public CloudAlbumBoxUpdateMsg(HashSet<Integer> idSet) {
        this.idSet = idSet;
    }

    public CloudAlbumBoxUpdateMsg(List<CloudBoxDB> cloudBoxDBS) {
        idSet = new HashSet<>();
        // A null or empty list leaves an empty set rather than null, and duplicate ids collapse
        // into one entry.
        if(cloudBoxDBS != null && cloudBoxDBS.size() > 0){
            for(CloudBoxDB cloudBoxDB:cloudBoxDBS){
                idSet.add(cloudBoxDB.getId());
            }
        }
    }

    public HashSet<Integer> getIdSet(){
        return idSet;
    }
}
