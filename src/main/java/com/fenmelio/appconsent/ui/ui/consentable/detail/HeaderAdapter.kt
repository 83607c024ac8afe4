/*
 * Builds the three single-row header sections shown above a consentable's detail list: its
 * description, a vendor header with a consent switch, and a legitimate-interest header with a
 * reject button. The header fields are read once from the consentable passed to the constructor.
 * The inner adapters share these fields and the lazily loaded theme. The description row's "learn
 * more" link passes this HeaderAdapter to DescriptionLinkClickListener, which reads
 * descriptionLegal and the theme from it. The legitimate-interest adapter keeps its own copy of
 * the status, which callers replace through submitStatus.
 */
package com.fenmelio.appconsent.ui.ui.consentable.detail

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenmelio.appconsent.core.model.ConsentStatus
import com.fenmelio.appconsent.core.model.Consentable
import com.fenmelio.appconsent.core.model.ConsentableType
import com.fenmelio.appconsent.ui.R
import com.fenmelio.appconsent.ui.listener.SwitchViewListener
import com.fenmelio.appconsent.ui.view.RejectButtonView
import com.fenmelio.appconsent.ui.view.SwitchView
import java.util.Locale

internal class HeaderAdapter(consentable: Consentable) {

    /**
     * Exposed because DescriptionLinkClickListener reads the legal text from it when the link is
     * clicked.
     */
    val descriptionLegal = consentable.descriptionLegal

    private val type = consentable.type

    private val status = consentable.status

    private val legIntStatus = consentable.legIntStatus

    private val description = consentable.description

    /**
     * Only vendors flagged as legitimate-interest vendors are kept. The legitimate-interest header
     * shows its row only when this list is non-empty.
     */
    private val legVendors = consentable.vendors.filter { it.isLegVendor }

    /**
     * ThemeProvider is a function object, so the theme is fetched from UIInjector on first access
     * and then cached for this HeaderAdapter.
     */
    val theme by lazy(ThemeProvider)

    //region DESCRIPTION HEADER
    inner class DescriptionHeaderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemViewType(position: Int): Int {
            // Each header adapter returns its own layout id as its view type, so the three
            // sections never report the same type.
            return R.layout.item_consentable_detail_header
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DescriptionHeaderViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_consentable_detail_header, parent, false)
            return DescriptionHeaderViewHolder(view)
        }

        override fun getItemCount(): Int {
            return 1
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.let {
                // The device's current language selects the description text. The same code is
                // passed to the link listener, so both texts use the same language.
                val lang = Locale.getDefault().language

                with(it.findViewById<AppCompatTextView>(R.id.text_consentable_detail_header)) {
                    // Falls back to the map's last value when the language has no entry. Last()
                    // throws if the map is empty.
                    text = description[lang] ?: description.values.last()
                    setTextColor(theme.textColor)
                }

                with(it.findViewById<AppCompatTextView>(R.id.text_consentable_detail_see_more)) {
                    text = theme.buttonLearnMoreText
                    // Keeps the existing paint flags and adds underlining, so the label looks like
                    // a link.
                    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    setOnClickListener(DescriptionLinkClickListener(lang, this@HeaderAdapter))
                }

            }
        }
    }

    inner class DescriptionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    //endregion

    //region VENDOR HEADER
    inner class VendorHeaderAdapter(private val listener: SwitchViewListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemViewType(position: Int): Int {
            return R.layout.item_consentable_detail_vendor_header
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VendorHeaderViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_consentable_detail_vendor_header, parent, false)
            return VendorHeaderViewHolder(view)
        }

        override fun getItemCount(): Int {
            return 1
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.let {
                // The switch is set from the consentable's status before the listener is attached.
                // The second argument is false here.
                it.findViewById<SwitchView>(R.id.switch_vendor_header).setStatus(status, false)
                it.findViewById<SwitchView>(R.id.switch_vendor_header).setSwitchListener(listener)
                // Special purposes and features hide the switch and use a different label. Every
                // other type shows the switch.
                when (type) {
                    ConsentableType.SPECIAL_PURPOSE, ConsentableType.FEATURE -> {
                        it.findViewById<LinearLayout>(R.id.switch_vendor_header).visibility = View.GONE
                        it.findViewById<AppCompatTextView>(R.id.text_vendor_header).also { textView ->
                            textView.text = it.resources.getString(R.string.appconsent_consentable_details_label_3)
                        }
                    }
                    else -> {
                        it.findViewById<LinearLayout>(R.id.switch_vendor_header).visibility = View.VISIBLE
                        it.findViewById<AppCompatTextView>(R.id.text_vendor_header).also { textView ->
                            textView.text = it.resources.getString(R.string.appconsent_consentable_details_label_1)
                        }
                    }
                }
                // The theme colour is applied only when it differs from the default dark grey.
                // Otherwise the layout's own text colour stays in place.
                if (theme.textColor != ContextCompat.getColor(it.context, R.color.appconsent_dark_grey)) {
                    it.findViewById<AppCompatTextView>(R.id.text_vendor_header).setTextColor(theme.textColor)
                }
            }
        }

    }

    inner class VendorHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    //endregion

    //region VENDOR L.I.T HEADER
    inner class VendorLITHeaderAdapter(private val listener: RejectButtonView.RejectButtonListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * A mutable copy that shadows the outer status. It starts from legIntStatus and is
         * replaced only by submitStatus.
         */
        private var status = legIntStatus

        override fun getItemViewType(position: Int): Int {
            return R.layout.item_consentable_detail_vendor_lit_header
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VendorLITHeaderViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_consentable_detail_vendor_lit_header, parent, false)
            return VendorLITHeaderViewHolder(view)
        }

        override fun getItemCount(): Int {
            // For example, a FEATURE gives 0 rows. Another type with no legitimate-interest
            // vendors also gives 0, and one with at least one such vendor gives 1.
            return when (type) {
                ConsentableType.SPECIAL_PURPOSE, ConsentableType.FEATURE -> 0
                else -> if (legVendors.isNotEmpty()) 1 else 0
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.let {
                with(it.findViewById<AppCompatTextView>(R.id.text_vendor_lit_header)) {
                    setOnClickListener(VendorLITInfoClickListener)
                    if (theme.textColor != ContextCompat.getColor(context, R.color.appconsent_dark_grey)) {
                        setTextColor(theme.textColor)
                    }
                }
                // The button is shown as rejected only when the stored status is DISALLOWED.
                it.findViewById<RejectButtonView>(R.id.reject_button).reject(status == ConsentStatus.DISALLOWED)
                it.findViewById<RejectButtonView>(R.id.reject_button).setRejectButtonListener(listener)
            }
        }

        /**
         * Only stores the value and triggers no rebind. The button shows the new status the next
         * time the row is bound.
         */
        fun submitStatus(newStatus: ConsentStatus) {
            status = newStatus
        }

    }

    inner class VendorLITHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    //endregion

}
