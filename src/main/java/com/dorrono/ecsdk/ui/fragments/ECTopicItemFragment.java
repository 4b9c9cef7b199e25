/*
 * Lists the active organization's alert topics in a RecyclerView and lets the user toggle each
 * subscription. Creating the view attaches the adapter and starts loadTopics, whose answer refills
 * mTopics for the adapter to draw. Tapping a row calls toggle, which asks the server to subscribe
 * or unsubscribe that one topic and sets its subscribed flag from the server's answer. Errors from
 * either call are shown in a dialog, but only while the fragment is attached.
 */
package com.dorrono.ecsdk.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.api.model.organization.ECTopicData;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.databinding.FragmentTopicItemBinding;
import com.dorrono.ecsdk.ui.databinding.FragmentTopicItemListBinding;
import com.dorrono.ecsdk.ui.utility.ECUIUtils;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The alert topics of the active organization (ECTopicSelectActivity's topics_fragment), as the
 * server lists them; tapping a topic subscribes or unsubscribes it at the server, and the check
 * mark follows the server's answer.
 */
public class ECTopicItemFragment extends Fragment {

    /**
     * Filled by the listTopics callback and read by the adapter by position; each load clears it
     * before refilling, so the rows never pile up.
     */
    private final List<ECTopicData> mTopics = new ArrayList<>();
    private final TopicAdapter mAdapter = new TopicAdapter();

    public ECTopicItemFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the RecyclerView from the inflated binding is kept and returned as the fragment's
        // view.
        RecyclerView list = FragmentTopicItemListBinding.inflate(inflater, container, false).list;
        list.setAdapter(mAdapter);
        loadTopics();
        return list;
    }

    private void loadTopics() {
        // Without an active organization no request is made and the list stays empty.
        final ECOrganizationData org = ECOrganizationHelper.getActiveOrg(getContext());
        if (org == null) {
            return;
        }
        ECSDK.listTopics(getContext(), new ECAPIListener<Map<String, List<ECTopicData>>>() {
            @Override
            public void onAPICompleted(Map<String, List<ECTopicData>> result) {
                mTopics.clear();
                // The answer is keyed by organization id as a decimal string; for org.id 42 the
                // key is "42". A null result or a missing key leaves the list empty after the
                // clear.
                if (result != null && result.get(Integer.toString(org.id)) != null) {
                    mTopics.addAll(result.get(Integer.toString(org.id)));
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAPIError(ECError error) {
                showError(error);
            }

            @Override
            public void onAPIProgress(long progress, long size) {
            }
        }, new ECClientData(getContext()), Collections.singletonList(org));
    }

    private void toggle(final ECTopicData topic) {
        Context context = getContext();
        ECOrganizationData org = ECOrganizationHelper.getActiveOrg(context);
        // No request is sent without a context or an active organization.
        if (context == null || org == null) {
            return;
        }
        ECAPIListener<JsonObject> listener = new ECAPIListener<JsonObject>() {
            @Override
            public void onAPICompleted(JsonObject result) {
                // The answer lists the organization's topics the client is now subscribed to
                topic.subscribed = false;
                // The flag is first reset and then set only if the topic's id is in the answer.
                // For topic.id 7, an answer of [3, 7] marks it subscribed, while [3] or an answer
                // with no "topics" marks it unsubscribed.
                if (result != null && result.has("topics")) {
                    for (JsonElement id : result.getAsJsonArray("topics")) {
                        if (id.getAsInt() == topic.id) {
                            topic.subscribed = true;
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAPIError(ECError error) {
                showError(error);
            }

            @Override
            public void onAPIProgress(long progress, long size) {
            }
        };
        // The request is chosen from the local flag, which is not changed here. The check mark
        // therefore changes only when the server answers.
        if (topic.subscribed) {
            ECSDK.unsubscribeToTopics(context, listener, new ECClientData(context), org, Collections.singletonList(topic));
        } else {
            ECSDK.subscribeToTopics(context, listener, new ECClientData(context), org, Collections.singletonList(topic));
        }
    }

    private void showError(ECError error) {
        // Callbacks can arrive after the fragment is detached, and getString needs it attached.
        // Without an error message, the generic report error text is used.
        if (isAdded()) {
            ECUIUtils.showGenericDialog(error != null && error.errorMessage != null
                    ? error.errorMessage : getString(R.string.report_error_generic_message), getContext());
        }
    }

    private class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(FragmentTopicItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final ECTopicData topic = mTopics.get(position);
            holder.binding.content.setText(topic.name);
            // INVISIBLE rather than GONE keeps the check mark's space, so row layout does not
            // shift between states.
            holder.binding.selectedCheckmark.setVisibility(topic.subscribed ? View.VISIBLE : View.INVISIBLE);
            // The click listener is bound again on each bind, so a recycled holder toggles the
            // topic now at its position.
            holder.itemView.setOnClickListener(v -> toggle(topic));
        }

        @Override
        public int getItemCount() {
            return mTopics.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final FragmentTopicItemBinding binding;

            Holder(FragmentTopicItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
