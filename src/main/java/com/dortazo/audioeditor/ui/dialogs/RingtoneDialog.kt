/*
 * Shows a dialog where the user picks which ringtone slots (address, SMS, alarm, or all three via
 * a select-all box) an audio file should be set as, and reports the choice. On creation it wires
 * listeners that keep the select-all box, the three individual boxes, their text colours and
 * outputData in step. It then checks the boxes whose saved path in PrefUtils equals this file's
 * path. Confirming calls onAgree, then onDataChange with the old and new selection, then one or
 * more setRingtone calls; cancelling calls onCancel. The three listeners are read only at click
 * time, so they may be set any time before that.
 */
package com.dortazo.audioeditor.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.util.Log
import android.view.Window
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Toast

import com.dortazo.audioeditor.R
import com.dortazo.audioeditor.helpers.PrefUtils
import com.dortazo.audioeditor.helpers.TypeRingtoneSet
import com.dortazo.audioeditor.interfaces.OnCheckedCheckBox
import com.dortazo.audioeditor.interfaces.OnSimpleDialogListener
import com.dortazo.audioeditor.interfaces.TaskHomeEvent
import com.dortazo.audioeditor.ui.list.models.AudioObject
import com.dortazo.audioeditor.ui.list.models.SelectingData

/**
 * obj is the audio whose path is compared and applied. inputData is the caller's selection; it is
 * not modified here, since box changes go to a copy, and it is handed back as is to onDataChange.
 */
class RingtoneDialog(context: Context, obj: AudioObject, val inputData: SelectingData) : Dialog(context) {
    /**
     * All three listeners are optional. listener receives agree and cancel, dataChangeListener
     * receives the selection change, and ringtoneListener receives the per-type set requests.
     */
    private var listener: OnSimpleDialogListener? = null
    private var dataChangeListener:OnCheckedCheckBox? =null
    private var ringtoneListener:TaskHomeEvent? = null
    private var selected = 0
    private var obj: AudioObject? = obj
    /**
     * Each individual box listener writes its own flag here, and the select-all listener writes
     * all three flags at once.
     */
    private var outputData = inputData.copy()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView; the transparent drawable below removes the default
        // window background so only the layout is drawn.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ringtone)
        val w = window
        if (w != null) {
            w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }


        findViewById<CheckBox>(R.id.checkSelect).setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                // Setting each box fires that box's listener, which recomputes select-all.
                // Select-all may briefly drop to false mid-way, but the guard below stops that
                // from clearing anything. Once the third box is set, select-all is true again, so
                // all four end up checked.
                findViewById<CheckBox>(R.id.checkAddress).isChecked = true
                findViewById<CheckBox>(R.id.checkSMS).isChecked = true
                findViewById<CheckBox>(R.id.checkAlarm).isChecked = true
                setTextColor(findViewById<CheckBox>(R.id.checkAddress),
                    findViewById<CheckBox>(R.id.checkSMS),
                    findViewById<CheckBox>(R.id.checkAlarm),
                    findViewById<CheckBox>(R.id.checkSelect),
                    ActivityCompat.getColor(context, R.color.colorPinkText2))
                outputData.address =true
                outputData.alarm =true
                outputData.sms =true
            }
            else{
                // Runs both when the user clears select-all and when an individual box's listener
                // clears it. In the second case that box is already unchecked, so this test fails
                // and the other two keep their state. For example, unchecking SMS with all on
                // leaves address and alarm checked.
                if(findViewById<CheckBox>(R.id.checkAddress).isChecked&&findViewById<CheckBox>(R.id.checkSMS).isChecked&&findViewById<CheckBox>(R.id.checkAlarm).isChecked){
                    findViewById<CheckBox>(R.id.checkAddress).isChecked = false
                    findViewById<CheckBox>(R.id.checkSMS).isChecked = false
                    findViewById<CheckBox>(R.id.checkAlarm).isChecked = false
                    setTextColor(findViewById<CheckBox>(R.id.checkAddress),
                        findViewById<CheckBox>(R.id.checkSMS),
                        findViewById<CheckBox>(R.id.checkAlarm),
                        findViewById<CheckBox>(R.id.checkSelect),
                        ActivityCompat.getColor(context, R.color.colorBlack))
                    outputData.address =false
                    outputData.alarm =false
                    outputData.sms =false
                }
            }
        }
        // Select-all is checked exactly when all three individual boxes are. CompoundButton
        // notifies only on a real state change, so assigning the value it already has does not
        // re-enter the select-all listener.
        findViewById<CheckBox>(R.id.checkAddress).setOnCheckedChangeListener { _, isChecked ->
            findViewById<CheckBox>(R.id.checkSelect).isChecked = isChecked&&findViewById<CheckBox>(R.id.checkAlarm).isChecked&&findViewById<CheckBox>(R.id.checkSMS).isChecked
            outputData.address = isChecked
            if(isChecked){
                setTextColor(findViewById<CheckBox>(R.id.checkAddress),
                    null,
                    null,
                    null,
                    ActivityCompat.getColor(context, R.color.colorPinkText2))
            }
            else{
                // Unchecking a single box also paints select-all black, because select-all has
                // just been cleared. Checking one leaves select-all's colour to the select-all
                // listener.
                setTextColor(findViewById<CheckBox>(R.id.checkAddress),
                    null,
                    null,
                    findViewById<CheckBox>(R.id.checkSelect),
                    ActivityCompat.getColor(context, R.color.colorBlack))
            }
        }

        // Same pattern as the address box, applied to the alarm flag and the alarm box's colour.
        findViewById<CheckBox>(R.id.checkAlarm).setOnCheckedChangeListener { _, isChecked ->
            outputData.alarm = isChecked
            findViewById<CheckBox>(R.id.checkSelect).isChecked = isChecked&&findViewById<CheckBox>(R.id.checkAddress).isChecked&&findViewById<CheckBox>(R.id.checkSMS).isChecked
            if(isChecked){
                setTextColor(null,
                    null,
                    findViewById<CheckBox>(R.id.checkAlarm),
                    null,
                    ActivityCompat.getColor(context, R.color.colorPinkText2))
            }
            else{
                setTextColor(null,
                    null,
                    findViewById<CheckBox>(R.id.checkAlarm),
                    findViewById<CheckBox>(R.id.checkSelect),
                    ActivityCompat.getColor(context, R.color.colorBlack))
            }
        }
        // Same pattern again for SMS; every individual listener checks the other two boxes before
        // setting select-all.
        findViewById<CheckBox>(R.id.checkSMS).setOnCheckedChangeListener { _, isChecked ->
            findViewById<CheckBox>(R.id.checkSelect).isChecked = isChecked&&findViewById<CheckBox>(R.id.checkAlarm).isChecked&&findViewById<CheckBox>(R.id.checkAddress).isChecked
            outputData.sms = isChecked
            if(isChecked){
                setTextColor(null,
                    findViewById<CheckBox>(R.id.checkSMS),
                    null,
                    null,
                    ActivityCompat.getColor(context, R.color.colorPinkText2))
            }
            else{
                setTextColor(null,
                    findViewById<CheckBox>(R.id.checkSMS),
                    null,
                    findViewById<CheckBox>(R.id.checkSelect),
                    ActivityCompat.getColor(context, R.color.colorBlack))
            }
        }

        // Called after all listeners are attached, so its programmatic checks also update colours,
        // outputData and select-all. If the file matches all three saved paths, select-all ends
        // checked.
        checkCheked()

        findViewById<LinearLayout>(R.id.lnl_btn_dialog_ringtone_ok).setOnClickListener {
            // With no box checked, only a toast is shown and no listener is called.
            if (!(findViewById<CheckBox>(R.id.checkSMS).isChecked)&&!(findViewById<CheckBox>(R.id.checkAddress).isChecked) && !(findViewById<CheckBox>(R.id.checkSelect).isChecked )&& !(findViewById<CheckBox>(R.id.checkAlarm).isChecked)) {
                Toast.makeText(context, "Please check to setting ringtone", Toast.LENGTH_SHORT).show()
            } else {
                listener?.onAgree()
                Log.d("AMBE1203",selected.toString())
                // Passes the unchanged inputData together with a fresh selection read from the
                // boxes, so the reported state is whatever is on screen at click time.
                dataChangeListener?.onDataChange(inputData,SelectingData(findViewById<CheckBox>(R.id.checkAddress).isChecked,findViewById<CheckBox>(R.id.checkAlarm).isChecked,findViewById<CheckBox>(R.id.checkSMS).isChecked))
                // Runs after both listener calls, so those callers see the new selection before
                // any ringtone request is made.
                eventSetRingtone()
            }
        }

        // Cancel only forwards to the listener; nothing here dismisses the dialog or reverts the
        // boxes.
        findViewById<LinearLayout>(R.id.lnl_btn_dialog_ringtone_cancel).setOnClickListener {
            listener?.onCancel()
        }
    }

    /**
     * A null argument leaves that box's colour alone, so each caller repaints only the boxes whose
     * state changed.
     */
    private fun setTextColor(checkAddress: CheckBox?,checkSMS:CheckBox? ,checkAlarm:CheckBox?,checkSelect:CheckBox?,color:Int){
        checkAddress?.setTextColor(color)
        checkSMS?.setTextColor(color)
        checkAlarm?.setTextColor(color)
        checkSelect?.setTextColor(color)
    }
    private fun  checkCheckBox(){
        if(findViewById<CheckBox>(R.id.checkSelect).isChecked){
            selected =1
            return
        }
        if  (findViewById<CheckBox>(R.id.checkAddress).isChecked){

           selected = if(findViewById<CheckBox>(R.id.checkAddress).isChecked&&findViewById<CheckBox>(R.id.checkAlarm).isChecked){
               5
           }
            else if  (findViewById<CheckBox>(R.id.checkAddress).isChecked && findViewById<CheckBox>(R.id.checkSMS).isChecked){
               6
           } else{
                2
           }
        }else{
            if(findViewById<CheckBox>(R.id.checkAlarm).isChecked){

                selected = if(findViewById<CheckBox>(R.id.checkAddress).isChecked&&findViewById<CheckBox>(R.id.checkAlarm).isChecked){
                    5
                }
                else if  (findViewById<CheckBox>(R.id.checkAlarm).isChecked && findViewById<CheckBox>(R.id.checkSMS).isChecked){
                    7
                } else{
                    3
                }
            }else{
                if(findViewById<CheckBox>(R.id.checkSMS).isChecked){
                    selected = if(findViewById<CheckBox>(R.id.checkAddress).isChecked&&findViewById<CheckBox>(R.id.checkSMS).isChecked){
                        5
                    }
                    else if  (findViewById<CheckBox>(R.id.checkAlarm).isChecked && findViewById<CheckBox>(R.id.checkSMS).isChecked){
                        7
                    } else{
                        4
                    }
                } else{
                    selected = 0
                }

            }
        }


    }
    // Checks each box whose saved ringtone path matches this file, unchecks the rest
    private fun checkCheked(){
        // A missing key yields "nothing", which is compared against the file path like any other
        // stored value. The comparisons below are case-sensitive because ignoreCase is false.
        val addressPath = PrefUtils.getInstance(context).getString("select_address", "nothing")
        val alarmPath = PrefUtils.getInstance(context).getString("select_alarm", "nothing")
        val smsPath = PrefUtils.getInstance(context).getString("select_sms", "nothing")
        if(obj?.path.equals(addressPath, false)){
            findViewById<CheckBox>(R.id.checkAddress).isChecked = true
            Log.d("TestDDDD","check adsdress")
        }

        if(obj?.path.equals(alarmPath, false)){
            findViewById<CheckBox>(R.id.checkAlarm).isChecked = true
            Log.d("TestDDDD","check alarm")
        }

        if(obj?.path.equals(smsPath, false)){
            findViewById<CheckBox>(R.id.checkSMS).isChecked = true
            Log.d("TestDDDD","check sms")
        }

        // Each condition here negates one of the three above, so every box is set exactly once.
        // Unchecking a box that is already unchecked fires no listener.
        if(!(obj?.path.equals(addressPath, false))){
            Log.d("TestDDDD","un check address")
            findViewById<CheckBox>(R.id.checkAddress).isChecked = false
        }
        if(!(obj?.path.equals(alarmPath, false))){
            Log.d("TestDDDD","uncheck alarm")
            findViewById<CheckBox>(R.id.checkAlarm).isChecked = false
        }
        if(!(obj?.path.equals(smsPath, false))){
            Log.d("TestDDDD","uncheck sms")
            findViewById<CheckBox>(R.id.checkSMS).isChecked = false
        }
    }
    /**
     * When select-all is checked, a single ALL call is made. Otherwise there is one call per
     * checked box, in the order alarm, address, SMS; selecting alarm and SMS gives two calls,
     * ALARM then SMS. obj?.path is passed as is and may be null.
     */
    private fun eventSetRingtone(){
        if (findViewById<CheckBox>(R.id.checkSelect).isChecked){
            ringtoneListener?.setRingtone(TypeRingtoneSet.ALL, obj?.path)
        }else{
            if(findViewById<CheckBox>(R.id.checkAlarm).isChecked){
                ringtoneListener?.setRingtone(TypeRingtoneSet.ALARM, obj?.path)
            }
            if (findViewById<CheckBox>(R.id.checkAddress).isChecked){
                ringtoneListener?.setRingtone(TypeRingtoneSet.ADDRESS, obj?.path)

            }
            if(findViewById<CheckBox>(R.id.checkSMS).isChecked){
                ringtoneListener?.setRingtone(TypeRingtoneSet.SMS, obj?.path)
            }
        }
    }


    /**
     * Each setter returns this so calls can be chained after the constructor. Any listener left
     * unset is skipped by the safe calls in the click handlers.
     */
    fun setListener(listener: OnSimpleDialogListener): RingtoneDialog {
        this.listener = listener
        return this
    }
    fun setDataChangeListener(dataChangeListener: OnCheckedCheckBox): RingtoneDialog {
        this.dataChangeListener = dataChangeListener
        return this
    }
    fun setRingtoneListener(ringtoneListener: TaskHomeEvent): RingtoneDialog {
        this.ringtoneListener = ringtoneListener
        return this
    }
}
