/*
 * Holds one saved record made of an id, a day, a name, an update timestamp and an array of
 * AirPlaneDynamic entries. equals and hashCode both cover all five fields. The array is compared
 * and hashed by content, so two records whose arrays hold equal elements match even when the
 * arrays are different instances.
 */
package com.evbevio.cyrivel.model

class HitoryRecord {

    var id : String? = null
    var day: String? = null
    var name: String? = null
    var updateTime: Long = 0
    var items: Array<AirPlaneDynamic>? = null


    /**
     * Leaves every field null or zero, so items can be null here; contentEquals and
     * contentHashCode accept a null array.
     */
    constructor(){

    }

    constructor(id:String?,day:String?,name: String?,updateTime:Long,items: Array<AirPlaneDynamic>) {
        this.id=id
        this.day=day
        this.name = name
        this.updateTime=updateTime
        this.items = items
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HitoryRecord

        if (id != other.id) return false
        if (day != other.day) return false
        if (name != other.name) return false
        if (updateTime != other.updateTime) return false
        if (!items.contentEquals(other.items)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (day?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + updateTime.hashCode()
        result = 31 * result + (items?.contentHashCode() ?: 0)
        return result
    }

}
