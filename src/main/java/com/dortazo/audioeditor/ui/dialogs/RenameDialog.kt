/*
 * Shows a title-less rename dialog whose field is prefilled with the AudioObject's name, focused,
 * with the cursor at the end and the soft keyboard requested. Save passes the trimmed text, the
 * object's path and the index to an OnCheckNameRename listener; cancel calls onCancel. The
 * listener comes from the chainable setListener.
 */
package com.dortazo.audioeditor.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout

import com.dortazo.audioeditor.R
import com.dortazo.audioeditor.interfaces.OnCheckNameRename
import com.dortazo.audioeditor.ui.list.models.AudioObject

/**
 * index is not used here; it is handed back unchanged to onAgree with the path.
 */
class RenameDialog(context: Context, obj: AudioObject, private var index: Int) : Dialog(context) {

    private var listener: OnCheckNameRename? = null
    private var obj: AudioObject? = obj

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rename)
        findViewById<EditText>(R.id.edt_rename).setText(obj!!.name)
        // Selecting at the text length puts the cursor after the last character, so typing appends
        // to the old name.
        findViewById<EditText>(R.id.edt_rename).setSelection(findViewById<EditText>(R.id.edt_rename).text.length)
        findViewById<EditText>(R.id.edt_rename).requestFocus()
        // The keyboard request is posted on the field with a 20 ms delay, so it runs after
        // onCreate returns rather than during it.
        findViewById<EditText>(R.id.edt_rename).postDelayed({
            val keyboard =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            keyboard.showSoftInput(findViewById<EditText>(R.id.edt_rename), InputMethodManager.SHOW_IMPLICIT)
        }, 20)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val btnOk: LinearLayout = findViewById(R.id.lnl_btn_dialog_rename_save)
        btnOk.setOnClickListener {
            // No check is made here. Surrounding spaces are trimmed, so "  drums  " is passed as
            // "drums" and an all-space entry as an empty string.
            listener?.let { it1 ->
                it1.onAgree((findViewById<EditText>(R.id.edt_rename)).text.toString().trim(),obj!!.path,index)
            }
        }

        val btnCancel: LinearLayout = findViewById(R.id.lnl_btn_dialog_rename_cancel)
        btnCancel.setOnClickListener {
            listener?.onCancel()
        }


    }



    fun setListener(listener: OnCheckNameRename): RenameDialog {
        this.listener = listener
        return this
    }

}
