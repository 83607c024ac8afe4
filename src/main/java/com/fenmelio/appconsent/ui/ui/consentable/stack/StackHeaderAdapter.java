/*
 * Shows one header row for a Stack: its description text and a single switch that sums up the
 * consent status of all the stack's consentables. setStack stores the stack and forces a rebind,
 * onBindViewHolder works out the combined status, and the switch is wired so a user toggle is
 * passed straight to the StackHeaderListener given to the constructor. Until setStack is called,
 * the row is shown as inflated, with nothing bound.
 */
package com.fenmelio.appconsent.ui.ui.consentable.stack;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmelio.appconsent.core.model.ConsentStatus;
import com.fenmelio.appconsent.core.model.Consentable;
import com.fenmelio.appconsent.core.model.Stack;
import com.fenmelio.appconsent.ui.R;
import com.fenmelio.appconsent.ui.listener.SwitchViewListener;
import com.fenmelio.appconsent.ui.view.SwitchView;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class StackHeaderAdapter extends RecyclerView.Adapter<StackHeaderAdapter.StackHeaderViewHolder> {
    private Stack mStack;
    private final StackHeaderListener listener;

    public interface StackHeaderListener {
        void onSwitchChanged(ConsentStatus status);
    }

    public static final class StackHeaderViewHolder extends RecyclerView.ViewHolder {
        public StackHeaderViewHolder(View view) {
            super(view);
        }
    }

    public StackHeaderAdapter(StackHeaderListener stackHeaderListener) {
        this.listener = stackHeaderListener;
    }

    @Override
    public int getItemCount() {
        // There is always exactly one header row, whether or not a stack has been set.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id is used as the view type, though onCreateViewHolder ignores it and always
        // inflates this same layout.
        return R.layout.item_stack_header;
    }

    @Override
    public void onBindViewHolder(StackHeaderViewHolder holder, int position) {
        Stack stack = this.mStack;
        // A null stack leaves the inflated views untouched.
        if (stack != null) {
            String language = Locale.getDefault().getLanguage();
            View view = holder.itemView;
            AppCompatTextView descriptionView = view.findViewById(R.id.text_header_description);
            // Fall back to one of the available translations when the device language is missing
            CharSequence description = stack.getDescription().get(language);
            // If the map has no entry for the language, its last value is shown; Kotlin's last
            // throws NoSuchElementException if the map is empty.
            descriptionView.setText(description == null ? CollectionsKt.last(stack.getDescription().values()) : description);
            Iterable<Consentable> consentables = stack.getConsentables();
            // Uses the collection's size as the initial capacity, or 10 if the Iterable is not a
            // Collection.
            List<ConsentStatus> statuses = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(consentables, 10));
            for (Consentable consentable : consentables) {
                statuses.add(consentable.getStatus());
            }
            boolean anyPending = false;
            for (ConsentStatus status : statuses) {
                if (status == ConsentStatus.PENDING) {
                    anyPending = true;
                    break;
                }
            }
            // PENDING beats everything; otherwise it is ALLOWED or DISALLOWED when every status
            // agrees, else MIXED. For example, [ALLOWED, DISALLOWED] gives MIXED, while an empty
            // stack gives ALLOWED, because allAllowed is never cleared.
            ConsentStatus consentStatus;
            if (anyPending) {
                consentStatus = ConsentStatus.PENDING;
            } else {
                boolean allAllowed = true;
                for (ConsentStatus status : statuses) {
                    if (status != ConsentStatus.ALLOWED) {
                        allAllowed = false;
                        break;
                    }
                }
                if (allAllowed) {
                    consentStatus = ConsentStatus.ALLOWED;
                } else {
                    boolean allDisallowed = true;
                    for (ConsentStatus status : statuses) {
                        if (status != ConsentStatus.DISALLOWED) {
                            allDisallowed = false;
                            break;
                        }
                    }
                    consentStatus = allDisallowed ? ConsentStatus.DISALLOWED : ConsentStatus.MIXED;
                }
            }
            ((SwitchView) view.findViewById(R.id.switch_stack_header)).setStatus(consentStatus, false);
            ((SwitchView) view.findViewById(R.id.switch_stack_header)).setSwitchListener(new SwitchViewListener() {
                @Override
                public void onSwitchChanged(ConsentStatus newStatus) {
                    StackHeaderAdapter.this.listener.onSwitchChanged(newStatus);
                }
            });
        }
    }

    @Override
    public StackHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stack_header, parent, false);
        return new StackHeaderViewHolder(view);
    }

    public final void setStack(Stack stack) {
        this.mStack = stack;
        // Rebinds the single row so the new description and combined status appear.
        notifyDataSetChanged();
    }
}
