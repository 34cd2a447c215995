/*
 * A section-list item that is either a header with a title or a data row; the data constructor
 * marks it as non-header with an empty title and stores the entry in t.
 */
package com.evbevio.cyrivel.activity.page1.together

import com.chad.library.adapter.base.entity.SectionEntity
import com.evbevio.repo.bean.AboutWithInfo

class TogetherGroupBean :SectionEntity<AboutWithInfo.ResultBean.ListBean>{

    constructor(isHeader :Boolean,header :String) : super(isHeader,header)

    constructor(data :AboutWithInfo.ResultBean.ListBean) :this(false,""){
        t = data
    }
}
