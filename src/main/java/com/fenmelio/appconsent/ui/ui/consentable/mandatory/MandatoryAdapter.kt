/*
 * Builds two one-row RecyclerView adapters that show header text for a mandatory consentable list,
 * both keyed on the single ConsentableType passed in. Each adapter inflates a fixed layout, picks
 * a string resource for SPECIAL_PURPOSE or FEATURE, and applies the shared theme's text color. The
 * two adapters differ only in layout, text view and strings. Being inner classes, they need an
 * instance of MandatoryAdapter, which owns both the type and the lazily resolved theme.
 */
package com.fenmelio.appconsent.ui.ui.consentable.mandatory

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenmelio.appconsent.core.model.ConsentableType
import com.fenmelio.appconsent.ui.AppConsentTheme
import com.fenmelio.appconsent.ui.R
import com.fenmelio.appconsent.ui.di.UIInjector

/**
 * The constructor's type is read on every bind by both inner adapters, so one instance yields
 * matching headers.
 */
internal class MandatoryAdapter(private val consentableType: ConsentableType) {

    /**
     * Resolved through UIInjector on first access, which happens during the first bind of either
     * adapter, and then shared by both.
     */
    private val theme: AppConsentTheme by lazy {
        UIInjector.provideAppConsentTheme()
    }

    inner class DescriptionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class ConsentableMandatoryHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class DescriptionHeaderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = 1

        /**
         * Returns the layout id as the view type; onCreateViewHolder ignores viewType and always
         * inflates this same layout.
         */
        override fun getItemViewType(position: Int): Int = R.layout.item_mandatory_header

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DescriptionHeaderViewHolder {
            return DescriptionHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_mandatory_header, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.apply {
                // Any type other than SPECIAL_PURPOSE or FEATURE gets an empty string, so the row
                // still shows but with no text.
                findViewById<AppCompatTextView>(R.id.mandatory_header_text).text = when (consentableType) {
                    ConsentableType.SPECIAL_PURPOSE -> resources.getString(R.string.appconsent_mandatory_purpose_header)
                    ConsentableType.FEATURE -> resources.getString(R.string.appconsent_mandatory_feature_header)
                    else -> ""
                }
                // Only override the color when the theme differs from the default dark grey
                if(theme.textColor != ContextCompat.getColor(context, R.color.appconsent_dark_grey)){
                    findViewById<AppCompatTextView>(R.id.mandatory_header_text).setTextColor(theme.textColor)
                }
            }
        }

    }

    inner class ConsentableMandatoryHeaderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = 1

        override fun getItemViewType(position: Int): Int = R.layout.item_mandatory_consentable_header

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ConsentableMandatoryHeaderViewHolder {
            return ConsentableMandatoryHeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_mandatory_consentable_header, parent, false)
            )
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.apply {
                // Same choice as the description header, but with the shorter label strings and a
                // different text view id.
                findViewById<AppCompatTextView>(R.id.text_mandatory_consentable_header).text = when (consentableType) {
                    ConsentableType.SPECIAL_PURPOSE -> resources.getString(R.string.appconsent_mandatory_label_purpose)
                    ConsentableType.FEATURE -> resources.getString(R.string.appconsent_mandatory_label_feature)
                    else -> ""
                }
                // The color is left as the layout's own when the theme color equals the default
                // dark grey.
                if(theme.textColor != ContextCompat.getColor(context, R.color.appconsent_dark_grey)){
                    findViewById<AppCompatTextView>(R.id.text_mandatory_consentable_header).setTextColor(theme.textColor)
                }
            }
        }
    }
}
