/*
 * Base fragment that takes its host as an OnFragmentInteractListener while attached and drops it
 * on detach. Subclasses and the inner BaseHandler reach the host only through the nullable
 * listener.
 */
package com.dortazo.audioeditor.ui

import android.content.Context
import android.support.v4.app.Fragment

import com.dortazo.audioeditor.interfaces.OnBackListener
import com.dortazo.audioeditor.interfaces.OnFragmentInteractListener

abstract class BaseFragment : Fragment() {
    /**
     * Non-null only between onAttach and onDetach, and only when the host context implements the
     * interface.
     */
    protected var listener: OnFragmentInteractListener? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnFragmentInteractListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment keeps no reference to a detached host.
        listener = null
    }


    /**
     * Inner, so it reads the enclosing fragment's current listener; open so subclasses can extend
     * it.
     */
    open inner class BaseHandler : OnBackListener {
        override fun onBack() {
            // Does nothing when no listening host is attached.
            listener?.let {
                it.onBackToHome()
            }
        }
    }
}
