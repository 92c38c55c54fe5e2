/*
 * Holds stateless helpers for the recorder: the recordings folder path under external storage,
 * opening or creating a file or folder, date and two-digit formatting, and a MediaStore lookup.
 * That lookup checks whether a recording name is taken among audio entries whose path contains
 * AudioRecorder.
 */
package com.dortazo.audioeditor.helpers

import android.content.Context
import android.database.Cursor
import android.os.Environment
import android.provider.MediaStore
import android.util.Log

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.jvm.JvmStatic
import kotlin.text.replace

object CommonUtils {


    /**
     * The path ends with a separator, so a name can be appended directly, as in getRecordFolder()
     * + "a.mp3".
     */
    @JvmStatic
    fun getRecordFolder(): String {
        return Environment.getExternalStorageDirectory()
            .toString() + File.separator + "AudioRecorder" + File.separator
    }

    /**
     * Creates only the last path element, since mkdir makes no parent folders. Returns null when
     * creation is not requested, fails or throws.
     */
    @JvmStatic
    fun getFile(path: String, createIfNotExist: Boolean, isFolder: Boolean): File? {
        try {
            val file = File(path)
            if (file.exists()) {
                return file
            }
            if (createIfNotExist) { //kiểm tra xem has create sucess hay không
                var isCreate: Boolean
                if (isFolder) { //là folder hay không
                    isCreate = file.mkdir()
                } else {
                    isCreate = file.createNewFile()
                }
                if (isCreate) {
                    return file
                }
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }



    /**
     * Gives the month abbreviation and day in the default locale with no year, e.g. "Jan 5".
     */
    fun formatDate(date: Long): String {
        val format = SimpleDateFormat("MMM d")
        return format.format(Date(date))
    }


    /**
     * Pads to at least two digits: 7 gives "07", while 123 stays "123".
     */
    fun formatTime(time: Int): String {
        return String.format("%02d", time)
    }

    /**
     * Strips .mp3 and .wav from each display name and compares case-sensitively, so "take1"
     * matches "take1.mp3" but not "Take1.wav".
     */
    fun checkFileNameExists(newName : String, context: Context):Boolean{
        val projection = arrayOf(MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME)
        val selectionArgs = arrayOf("%AudioRecorder%")
        val cursor: Cursor? = context.getContentResolver().query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            projection,
            MediaStore.Audio.Media.DATA + " like ? ",
            selectionArgs,
            "upper(" + MediaStore.MediaColumns.DISPLAY_NAME + ")" + " ASC"
        )

        try {
            if (cursor == null) {
                throw NullPointerException();
            }else{
                // With no rows, reading the first row throws; the catch prints it and the method
                // returns false.
                cursor.moveToFirst()

                do {
                    val name : String = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME))
                    var nameWithoutMp3 = name.replace(".mp3","",false)
                    var baseName = nameWithoutMp3.replace(".wav","",false)
                    Log.d("TestDDDD",newName + " và "+ newName)

                    if(newName.equals(baseName)){
                        return true
                    }
                }while (cursor.moveToNext())
            }
        }catch (e: Exception){
            e.printStackTrace();
        } finally {
            cursor?.close()
        }
        return false
    }

    fun isEmptyString(text: String?): Boolean {
        return text == null || text == ""
    }
}
