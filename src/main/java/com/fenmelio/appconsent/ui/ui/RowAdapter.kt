/*
 * Binds items to a one-row layout, taking label and status as functions so several screens share
 * it. A null status hides the switch, a switch change calls onSwitch, and a tap calls onClick.
 * localized picks the device language, else the last value: {en: Ads, fr: Pub} on a German device
 * gives Pub. collectOnMain runs a core flow on the main thread.
 */
package com.fenmelio.appconsent.ui.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.fenmelio.appconsent.core.model.ConsentStatus
import com.fenmelio.appconsent.ui.R
import com.fenmelio.appconsent.ui.listener.SwitchViewListener
import com.fenmelio.appconsent.ui.view.SwitchView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Rows of a notice list: a label and, where status is not null, a switch.
 */
internal class RowAdapter<T>(
    private val items: List<T>,
    private val label: (T) -> String,
    private val status: (T) -> ConsentStatus?,
    private val onSwitch: (T, ConsentStatus) -> Unit = { _, _ -> },
    private val onClick: ((T) -> Unit)? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = items.size

    // An anonymous holder, since ViewHolder is abstract and the row's views are looked up by id at
    // bind time.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.appconsent_item_row, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.appconsent_row_text).text = label(item)
        // Null is passed when onClick is absent, which clears a listener left from an earlier
        // binding of a recycled row.
        holder.itemView.setOnClickListener(onClick?.let { click -> View.OnClickListener { click(item) } })
        val switch = holder.itemView.findViewById<SwitchView>(R.id.appconsent_row_switch)
        val current = status(item)
        // Set both ways because recycled rows keep the visibility of their last item.
        switch.visibility = if (current == null) View.GONE else View.VISIBLE
        current?.let { switch.setStatus(it, false) }
        // Replaced on every bind so a recycled switch reports for its current item.
        switch.setSwitchListener(object : SwitchViewListener {
            override fun onSwitchChanged(status: ConsentStatus) = onSwitch(item, status)
        })
    }
}

/** The text in the device's language, else the last one given. */
internal fun Map<String, String>.localized(): String = this[Locale.getDefault().language] ?: values.lastOrNull() ?: ""

/** Runs a change of the core on the main thread; a failure is shown in a toast. */
internal fun <T> Flow<T>.collectOnMain(view: View, done: (T) -> Unit = {}) {
    // Failures in the flow are caught and shown as a toast in the view's context, and done is then
    // not called.
    CoroutineScope(Dispatchers.Main).launch {
        catch { Toast.makeText(view.context, it.message, Toast.LENGTH_LONG).show() }.collect { done(it) }
    }
}
