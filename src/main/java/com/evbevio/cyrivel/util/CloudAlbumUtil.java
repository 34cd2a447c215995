package com.evbevio.cyrivel.util;

import com.evbevio.cyrivel.model.CloudAlbumDB;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * Local queries on the pictures of a cloud album box. A picture belongs to a box through a
 * CloudBoxAlbumDB row (localboxid -> localfileid); links moved out of the box (status 2) and
 * pictures waiting to be deleted (syncState 3) are left out.
 */
public class CloudAlbumUtil {

    private static final String IN_BOX = "id in (select localfileid from CloudBoxAlbumDB where localboxid = ? and status <> 2)"
            + " and syncState <> 3";

    public static int findAlbumCountForBox(long localBoxId) {
        return DataSupport.where(IN_BOX, String.valueOf(localBoxId)).count(CloudAlbumDB.class);
    }

    public static CloudAlbumDB findLatestAlbumForBox(long localBoxId) {
        return first(DataSupport.where(IN_BOX, String.valueOf(localBoxId)).order("createTime desc").limit(1)
                .find(CloudAlbumDB.class));
    }

    public static CloudAlbumDB findOldestAlbumForBox(long localBoxId) {
        return first(DataSupport.where(IN_BOX, String.valueOf(localBoxId)).order("createTime asc").limit(1)
                .find(CloudAlbumDB.class));
    }

    /**
     * A page of the box's pictures, newest first, taken before createTime.
     */
    public static List<CloudAlbumDB> loadCloudAlbumData(long localBoxId, int limit, long createTime) {
        return DataSupport.where(IN_BOX + " and createTime < ?", String.valueOf(localBoxId), String.valueOf(createTime))
                .order("createTime desc").limit(limit).find(CloudAlbumDB.class);
    }

    private static CloudAlbumDB first(List<CloudAlbumDB> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
