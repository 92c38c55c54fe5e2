/*
 * Shows a title-less delete confirmation with a transparent window background. Its ok and cancel
 * rows call onAgree and onCancel on the listener given to the chainable setListener.
 */
package com.dortazo.audioeditor.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.LinearLayout

import com.dortazo.audioeditor.R
import com.dortazo.audioeditor.interfaces.OnSimpleDialogListener

class DeleteDialog(context: Context) : Dialog(context) {

    /**
     * Null until setListener is called, and clicks made while it is null do nothing. It is read at
     * click time, so it can be set after showing.
     */
    private var listener: OnSimpleDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_delete)

        val btnOk: LinearLayout = findViewById(R.id.lnl_btn_dialog_delete_ok)
        // The dialog stays open after either click unless the listener closes it.
        btnOk.setOnClickListener {
            listener?.onAgree()
        }

        val btnCancel: LinearLayout = findViewById(R.id.lnl_btn_dialog_delete_cancel)
        btnCancel.setOnClickListener {
            listener?.onCancel()
        }


    }

    fun setListener(listener: OnSimpleDialogListener): DeleteDialog {
        this.listener = listener
        return this
    }

}
