/*
 * Collects a trip's departure time, origin and destination through chainable setters, then
 * formatTarget turns them into one display sentence. Each setter returns the same builder; the
 * post-code setters keep only the text before the first comma. formatTarget chooses one of eight
 * phrasings from three tests: whether goTimeType equals 1 and whether each post code equals
 * "8888".
 */
package com.evbevio.cyrivel.activity.page1.together

import com.evbevio.cyrivel.util.DateUtil

open class TargetInfoBuilder {

        /**
         * With these defaults, a fresh builder takes the "随时从 … 前往 …" branch with empty places,
         * giving "随时从  前往 ".
         */
        var goTimeType :Int? = 0
        var goTime : String? = ""
        var fromPlacePostCode :String? = ""
        var fromPlace :String? = ""
        var toPlacePostCode :String? = ""
        var toPlace :String? = ""

        fun setGoTimeType_2(value :Int?) :TargetInfoBuilder{
            this.goTimeType = value
            return this
        }

        //出发时间经 DateUtil 格式化后保存
        fun setGoTime_2(value :String?) :TargetInfoBuilder{
            this.goTime = DateUtil.formatTimeStringMonthAndDay2(value,true)
            return this
        }

        fun setFromPlacePostCode_2(value :String?) :TargetInfoBuilder{
            // Example: "100000,110000" keeps "100000"; a value without a comma, or null, is stored
            // unchanged.
            this.fromPlacePostCode = if (value != null && value.contains(",")){
                value.split(",")[0]
            } else{
                value
            }
            return this
        }

        fun setFromPlace_2(value :String?) :TargetInfoBuilder{
            this.fromPlace = value
            return this
        }

        fun setToPlacePostCode_2(value :String?) :TargetInfoBuilder{
            this.toPlacePostCode = if (value != null && value.contains(",")){
                value.split(",")[0]
            } else{
                value
            }
            return this
        }

        fun setToPlace_2(value :String?) :TargetInfoBuilder{
            this.toPlace = value
            return this
        }

        //邮编 "8888" 表示未指定地点，goTimeType 为 1 表示指定了出发时间
        fun formatTarget():String{
            // `and` is the non-short-circuit boolean operator, so all three tests are evaluated on
            // each branch; the outcome is the same as with &&.
            return if ((goTimeType != null && goTimeType == 1) and (fromPlacePostCode != "8888") and (toPlacePostCode != "8888")){
                this.goTime +" "+ fromPlace +" 前往 "+ toPlace
            }else if ((goTimeType == null || goTimeType != 1) and (fromPlacePostCode != "8888") and (toPlacePostCode != "8888")){
                "随时从 "+fromPlace+" 前往 "+toPlace
            }else if ((goTimeType != null && goTimeType == 1) and (fromPlacePostCode == "8888") and (toPlacePostCode != "8888")){
                // Example: goTimeType 1, origin code "8888", destination code set gives goTime,
                // two spaces, "想去 " and then toPlace.
                this.goTime +"  想去 "+ toPlace
            }else if ((goTimeType != null && goTimeType == 1) and (fromPlacePostCode != "8888") and (toPlacePostCode == "8888")){
                this.goTime +" 从 "+ fromPlace +" 出发，正在找寻目的地"
            }else if ((goTimeType == null || goTimeType != 1) and (fromPlacePostCode == "8888") and (toPlacePostCode != "8888")){
                "想去 "+ toPlace
            }else if ((goTimeType == null || goTimeType != 1) and (fromPlacePostCode != "8888") and (toPlacePostCode == "8888")){
                "随时从 "+fromPlace+" 出发"
            } else if ((goTimeType != null && goTimeType == 1) and (fromPlacePostCode == "8888") and (toPlacePostCode == "8888")){
                this.goTime +" 出发， 正在找寻目的地"
            } else if ( (goTimeType == null || goTimeType != 1)  and (fromPlacePostCode == "8888") and (toPlacePostCode == "8888")) {
                "一切随心，商量决定"
            } else {
                ""
            }
        }
}
