package com.dorrono.ecsdk.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.events.ECAPIEventSendEvent;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.databinding.FragmentEcchatBarBinding;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.UUID;

/**
 * Reply bar under a message or thread. The reply is a created message in the thread of the
 * message it answers; sending saves it like any created message, which starts the sender work,
 * and a fresh reply is started for the next one.
 */
public class ECChatBarFragment extends ECCreateMessageFragment {

    public static final String ARG_REPLY_TO = "reply_to";
    public static final String ARG_CAN_REPLY = "can_reply";

    /**
     * Code passed to the host when a reply has been saved for sending.
     */
    public static final int INTERACTION_REPLY_SENT = 1;

    private FragmentEcchatBarBinding binding;
    private OnFragmentInteractionListener mListener;
    private ECEventBaseData mReplyTo;
    private boolean mCanReply = true;

    /**
     * Creates a bar that replies to the given message; with canReply false the bar is shown but
     * its input is disabled.
     */
    public static ECChatBarFragment newInstanceFor(ECEventBaseData message, Boolean canReply) {
        ECChatBarFragment fragment = new ECChatBarFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_REPLY_TO, message);
        // A null canReply counts as false, so the bar is shown with its input disabled.
        args.putBoolean(ARG_CAN_REPLY, canReply != null && canReply);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before the base onCreate, which creates the reply through createMessage().
        if (getArguments() != null) {
            mReplyTo = getArguments().getParcelable(ARG_REPLY_TO);
            // The default of true applies only when the arguments lack the key; newInstanceFor
            // always writes it.
            mCanReply = getArguments().getBoolean(ARG_CAN_REPLY, true);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentEcchatBarBinding.inflate(inflater, container, false);

        binding.messageText.setHint(R.string.chat_bar_default_message);
        binding.messageText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is copied into the reply being built, so the reply's text always
                // matches the field.
                if (mMessageEvent != null) {
                    mMessageEvent.message = s.toString();
                }
                updateSendButton();
            }
        });

        binding.mediaBtn.setOnClickListener(v -> showSelectMediaPrompt(true));
        binding.sendBtn.setOnClickListener(v -> sendReply());

        // Only the input and media button are disabled here; the send button is kept off through
        // updateSendButton, which also checks mCanReply.
        binding.messageText.setEnabled(mCanReply);
        binding.mediaBtn.setEnabled(mCanReply);
        updateSendButton();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Callbacks that arrive after the view is gone see a null binding and skip their view
        // work.
        binding = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Starts a reply in the thread of the answered message, under that message's organization.
     */
    @Override
    public void createMessage() {
        // Without a replied-to message or its thread, the reply starts a new thread with a random
        // id.
        String thread = mReplyTo != null && mReplyTo.thread != null
                ? mReplyTo.thread : UUID.randomUUID().toString();
        createMessage(thread, "message");
        if (mReplyTo != null) {
            mMessageEvent.replyId = mReplyTo.id;
            mMessageEvent.organizationId = mReplyTo.organizationId;
        }
    }

    @Override
    public void addMedia(ECMediaData media) {
        super.addMedia(media);
        updateSendButton();
    }

    @Override
    public void removeMedia(ECMediaData media) {
        super.removeMedia(media);
        updateSendButton();
    }

    public void sendReply() {
        // This check is repeated here because sendReply is public and can be called without the
        // button.
        if (!mCanReply || !isMessageComplete()) {
            return;
        }

        sendMessage();

        // sendMessage leaves the reply unsent (status other than 1) when it refuses it, e.g. on a
        // test device; the text stays for the user then.
        if (mMessageEvent == null || mMessageEvent.sendingStatus != 1) {
            return;
        }

        // The saved reply is handed to the sender; the bar starts over with a new reply so the
        // next send is a new event.
        sendingMessage = false;
        // The next reply must exist before the text is cleared. Clearing fires the text watcher,
        // which would otherwise write an empty text into the reply just sent.
        createMessage();
        if (binding != null) {
            binding.messageText.setText("");
        }
        hideKeyboard();
        updateSendButton();

        if (mListener != null) {
            mListener.onChatBarFragmentInteraction(INTERACTION_REPLY_SENT);
        }
    }

    private void updateSendButton() {
        if (binding != null) {
            binding.sendBtn.setEnabled(mCanReply && isMessageComplete());
        }
    }

    private void hideKeyboard() {
        if (binding == null || getActivity() == null) {
            return;
        }
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.hideSoftInputFromWindow(binding.messageText.getWindowToken(), 0);
        }
    }

    /**
     * Closes the sending dialog the classic screens show once the send has an answer.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ECAPIEventSendEvent event) {
        // The dialog may be missing or already closed when the answer arrives.
        if (sendingDialog != null && sendingDialog.isShowing()) {
            sendingDialog.dismiss();
        }
    }

    /**
     * Implemented by the screens that show the chat bar.
     */
    public interface OnFragmentInteractionListener {
        /**
         * The interaction code is one of the INTERACTION_ constants, currently only
         * INTERACTION_REPLY_SENT.
         */
        void onChatBarFragmentInteraction(int interaction);
    }
}
