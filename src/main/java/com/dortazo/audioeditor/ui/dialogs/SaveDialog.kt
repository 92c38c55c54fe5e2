/*
 * Shows a title-less save dialog with a name field prefilled from the name given to setListener,
 * focused, cursor at the end, keyboard requested after a 20 ms post. Save and cancel rows call
 * onAgree and onCancel; onAgree carries no value, so the typed name is read through getNewName.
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
import com.dortazo.audioeditor.interfaces.OnSimpleDialogListener

class SaveDialog(context: Context) : Dialog(context) {

    private var listener: OnSimpleDialogListener? = null
    /**
     * Read only in onCreate, so setListener must be called before the first show for the field to
     * be prefilled.
     */
    private var name: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_save)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val btnOk: LinearLayout = findViewById(R.id.lnl_btn_dialog_save_ok)
        btnOk.setOnClickListener {
            listener?.onAgree()
        }

        val btnCancel: LinearLayout = findViewById(R.id.lnl_btn_dialog_save_cancel)
        btnCancel.setOnClickListener {
            listener?.onCancel()
        }

        findViewById<EditText>(R.id.edt_new_name).setText(name)
        findViewById<EditText>(R.id.edt_new_name).setSelection(findViewById<EditText>(R.id.edt_new_name).text.length)
        findViewById<EditText>(R.id.edt_new_name).requestFocus()
        findViewById<EditText>(R.id.edt_new_name).postDelayed({
            val keyboard =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            keyboard.showSoftInput(findViewById<EditText>(R.id.edt_new_name), InputMethodManager.SHOW_IMPLICIT)
        }, 20)

    }

    /**
     * Reads the field at call time and trims surrounding spaces, so " take 2 " gives "take 2". It
     * depends on the layout set in onCreate, so it must be called only after the dialog has been
     * created.
     */
    fun getNewName(): String {
        return (findViewById<EditText>(R.id.edt_new_name)).text.toString().trim()
    }

    fun setListener(listener: OnSimpleDialogListener, name: String): SaveDialog {
        this.name = name
        this.listener = listener
        return this

    }

}
