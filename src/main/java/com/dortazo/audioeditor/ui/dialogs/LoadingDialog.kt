/*
 * Shows a loading dialog whose title and message come from two public properties. They are copied
 * into the inflated view binding once, in onCreate. newInstance fills both before creation, and
 * changes made after the first show are not pushed to the views here.
 */
package com.dortazo.audioeditor.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater

import com.dortazo.audioeditor.databinding.DialogLoadingBinding

class LoadingDialog(context: Context) :
    Dialog(context){
    companion object {
        fun newInstance(context: Context, title: String, message: String): LoadingDialog {
            val loadingDialog = LoadingDialog(context)
            loadingDialog.title = title
            loadingDialog.message = message
            return loadingDialog
        }
    }

    var title: String? = null
    var message: String? = null

    private lateinit var binding: DialogLoadingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogLoadingBinding.inflate(LayoutInflater.from(context),null,false)
        setContentView(binding.root)
        // A null property leaves that text view as the layout defines it.
        title?.let {
            binding.tvTitleLoading.text = it
        }
        message?.let {
            binding.tvMessageLoading.text = it
        }
    }


}
