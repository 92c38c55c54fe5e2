/*
 * Lists four ringtone-setting targets: all, address, SMS and alarm.
 */
package com.dortazo.audioeditor.helpers;

public enum  TypeRingtoneSet {
  ALL, ADDRESS, SMS, ALARM
}
