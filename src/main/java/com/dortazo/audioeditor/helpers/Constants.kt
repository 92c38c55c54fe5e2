/*
 * Pairs each selection key string with an integer code, where each combined code is the sum of its
 * parts, e.g. ADDRESSALARM 5 = ADDRESS 2 + ALARM 3 and ALARMSMS 7 = ALARM 3 + SMS 4.
 */
package com.dortazo.audioeditor.helpers

object Constants {
    const val SELECT_ALL = "select_all"
    const val SELECTALL = 1


    const val SELECT_SMS ="select_sms"
    const val SELECTSMS = 4

    const val SELECT_ALARM ="select_alarm"
    const val SELECTALARM = 3


    const val SELECT_ADDRESS ="select_address"
    const val SELECTADDRESS = 2


    const val SELECT_ALARMSMS ="select_alarm_sms"
    const val SELECTALARMSMS = 7


    const val SELECT_ADDRESSSMS ="select_address_sms"
    const val SELECTADDRESSSMS = 6

    const val SELECT_ADDRESSALARM ="select_address_alarm"
    const val SELECTADDRESSALARM = 5

}
